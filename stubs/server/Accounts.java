/* Stands in for the program's server: accounts, login and tokens, profile and security settings (user/..., signal/api/account/..., oauth). */
package server;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Accounts {
    private final StandInServer server;
    private final Map<String, Account> byId = new ConcurrentHashMap<>();

    Accounts(StandInServer server) {
        this.server = server;
    }

    public Account get(String id) {
        return id == null ? null : byId.get(id);
    }

    public Collection<Account> all() {
        return byId.values();
    }

    public Account add(Account account) {
        byId.put(account.id, account);
        return account;
    }
}
