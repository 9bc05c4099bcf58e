/* Stands in for the program's server: the chat socket's events, chat history, keys and the file server. */
package server;

public class Chat {
    private final StandInServer server;

    Chat(StandInServer server) {
        this.server = server;
    }
}
