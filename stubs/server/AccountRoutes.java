// Part of the stand-in for the app's servers (see AppServer): the paths of accounts, sync and file upload, recycle bin, settings upload, update check, app config and holidays, membership, orders and wallet (always unpaid).
package server;

final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(AppServer.Routes routes, Store store) {
    }
}
