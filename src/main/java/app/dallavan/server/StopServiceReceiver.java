package app.dallavan.server;

public class StopServiceReceiver {
}
