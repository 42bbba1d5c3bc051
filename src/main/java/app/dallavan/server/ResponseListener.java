package app.dallavan.server;

public class ResponseListener {
}
