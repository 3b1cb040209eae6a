package lb.myapp.lbochs;

// SKELETON: issue 5 gives it its behaviour
public class CommandThread extends Thread {
    public CommandThread(Lbochs lbochs, String program, String[] args, String target) {
    }
}
