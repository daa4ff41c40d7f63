package tcc.utils.db;

import tcc.utils.obj.generation.annotation.DB_FIELD;

/**
 * The access control columns of a record; a model field marked DBVACL adds them to its table.
 */
public class VACLField {

	@DB_FIELD(type = "VARCHAR(50)")
	private String ownerId;

	@DB_FIELD(type = "VARCHAR(255)")
	private String vacl;
}
