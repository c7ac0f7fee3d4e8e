/*
 * Pairs an integer code with a text label, both set by the constructor.
 */
package cn.zenrilia.calendar.google.bean;

public class IdNamePair {
    public int code=-1;
    public String label="";

    public IdNamePair(int code,String label){
        this.code=code;
        this.label=label;
    }
}
