/* Stands in for the program's server: balances, payments, red packets, transfers, OTC, VIP and lucky numbers. */
package server;

public class Wallet {
    private final StandInServer server;

    Wallet(StandInServer server) {
        this.server = server;
    }

    public java.util.List<String> coins() {
        return java.util.Arrays.asList(System.getProperty("standin.coins", "USDT").split(","));
    }

    public java.math.BigDecimal balance(String userId, String coin) {
        return java.math.BigDecimal.ZERO;
    }

    public void credit(String userId, String coin, java.math.BigDecimal amount, String note) {
    }

    public void spend(String userId, String coin, java.math.BigDecimal amount, String note) throws StandInServer.Fail {
        throw new StandInServer.Fail("isv.no_available_balance", "no balance");
    }
}
