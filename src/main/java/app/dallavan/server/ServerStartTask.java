package app.dallavan.server;

public class ServerStartTask {
}
