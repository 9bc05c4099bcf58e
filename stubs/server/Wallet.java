/* Stands in for the program's server: balances, payments, red packets, transfers, OTC, VIP and lucky numbers. */
package server;

public class Wallet {
    private final StandInServer server;

    Wallet(StandInServer server) {
        this.server = server;
    }
}
