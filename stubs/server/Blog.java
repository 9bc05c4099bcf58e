/* Stands in for the program's server: the blog, games, invites and dApps. */
package server;

public class Blog {
    private final StandInServer server;

    Blog(StandInServer server) {
        this.server = server;
    }
}
