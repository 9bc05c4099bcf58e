/*
 * Stands in for the game server's staked 1-vs-1 challenges (PK mode).
 */
package server;

public class GamesPk {
    private final StandInServer server;
    private final Games games;

    GamesPk(StandInServer server, Games games) {
        this.server = server;
        this.games = games;
    }
}
