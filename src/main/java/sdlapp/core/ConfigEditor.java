package sdlapp.core;

/** A change to the emulator config that is made in one step. */
public abstract class ConfigEditor {
    /** A section that the config file lacks. */
    public static class NotFoundException extends RuntimeException {
        public NotFoundException(String message) {
            super(message);
        }
    }

    public abstract void apply() throws Exception;
}
