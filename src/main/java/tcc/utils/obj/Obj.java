package tcc.utils.obj;

import java.util.HashMap;

/**
 * A plain name to value map.
 */
public class Obj extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;
}
