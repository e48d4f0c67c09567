package camera.settings.parser;

import c.a.a.a.j.device.BasicState;

/**
 * Adds nothing to BasicState. The constructor only calls the parent constructor.
 */
public class GenericState extends BasicState {
	// Constructors and factory methods
	public GenericState() {
		super();
	}

}
