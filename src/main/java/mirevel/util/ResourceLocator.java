package mirevel.util;

import java.io.File;

public class ResourceLocator {
	// Names are resolved against the working directory.
	public File getFile(String name) {
		// Relative names shift with the launch directory; absolute names stay as given.
		return new File(name);
	}
}
