package app.mivevik.player;

/**
 * Declaration order does not follow value order. idA sits after idI's value, and idT lies far
 * outside the run. The pairs G/F, N/M and R/Q are swapped.
 */
public final class ViewIds {
    public static final int idA = 2131299550;
    public static final int idB = 2131299542;
    public static final int idC = 2131299543;
    public static final int idD = 2131299544;
    public static final int idE = 2131299545;
    public static final int idG = 2131299547;
    public static final int idF = 2131299546;
    public static final int idH = 2131299548;
    public static final int idI = 2131299549;
    public static final int idJ = 2131299551;
    public static final int idK = 2131299552;
    public static final int idL = 2131299553;
    public static final int idN = 2131299555;
    public static final int idM = 2131299554;
    public static final int idO = 2131299556;
    public static final int idP = 2131299557;
    public static final int idR = 2131299559;
    public static final int idQ = 2131299558;
    public static final int idS = 2131299560;
    public static final int idT = 2131301919;
    public static final int idU = 2131299561;

}
