package sdlapp.core.bochs;

import lb.myapp.lbochs.Lbochs;

// SKELETON: issue 5 gives it its behaviour
public class SharedDiskConfig {
    public SharedDiskConfig(Lbochs lbochs) {
    }
}
