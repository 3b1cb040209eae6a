package lb.myapp.lbochs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs a helper program (bximage) in the working directory and, when it has ended, closes the
 * busy dialog that Lbochs.runCommand opened and shows target as a toast when the program
 * succeeded, else the program's output and exit status as an error. args[0] is the program
 * name; program is what is run in its place.
 */
public class CommandThread extends Thread {
    public final Lbochs lbochs;
    public final String program;
    public final String[] args;
    public final String target;

    public CommandThread(Lbochs lbochs, String program, String[] args, String target) {
        this.lbochs = lbochs;
        this.program = program;
        this.args = args;
        this.target = target;
    }

    @Override
    public void run() {
        String error;
        try {
            List<String> command = new ArrayList<String>(Arrays.asList(args));
            command.set(0, program);
            ProcessBuilder builder = new ProcessBuilder(command);
            builder.directory(new File(lbochs.workingDir));
            builder.redirectErrorStream(true);
            Process process = builder.start();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            InputStream in = process.getInputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1)
                output.write(buf, 0, n);
            int status = process.waitFor();
            // bximage's output is long (a progress line when converting), so it is shown only
            // when the program failed
            error = status == 0 ? null : output.toString().trim() + "\nExit status " + status;
        } catch (IOException | InterruptedException e) {
            error = e.getMessage();
        }
        final String message = error;
        lbochs.handler.post(new Runnable() {
            @Override
            public void run() {
                lbochs.taskDialog.dismiss();
                if (message == null)
                    lbochs.hmessage.showToast(target, false, -1, -1);
                else
                    lbochs.hmessage.showError(message);
            }
        });
    }
}
