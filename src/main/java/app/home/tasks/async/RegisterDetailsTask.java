package app.home.tasks.async;

public class RegisterDetailsTask {
}
