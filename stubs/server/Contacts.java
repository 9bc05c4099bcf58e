/* Stands in for the program's server: contacts, friends, groups and bots (contacts/api/..., robot/...). */
package server;

public class Contacts {
    private final StandInServer server;

    Contacts(StandInServer server) {
        this.server = server;
    }
}
