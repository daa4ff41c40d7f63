package tcc.utils.obj;

import java.util.Date;

import tcc.utils.obj.generation.annotation.DB_FIELD;
import tcc.utils.obj.generation.annotation.DB_REMOVE_OPT_FIELD;

/**
 * Who created, last updated and soft-deleted a record, and when; a model field marked
 * DB_TABLE_OPT_INFO adds these columns to its table.
 */
public class OperatorInfo {

	@DB_FIELD(type = "DATE")
	private Date createdAt;

	@DB_FIELD(type = "VARCHAR(50)")
	private String createdBy;

	@DB_FIELD(type = "DATE")
	private Date updatedAt;

	@DB_FIELD(type = "VARCHAR(50)")
	private String updatedBy;

	@DB_REMOVE_OPT_FIELD
	@DB_FIELD(type = "DATE")
	private Date deletedAt;

	@DB_REMOVE_OPT_FIELD
	@DB_FIELD(type = "VARCHAR(50)")
	private String deletedBy;
}
