/*
 * Generates a stored-procedure SQL script from a class annotated with DB_TABLE. parse has
 * getClass2Doc build a DOM tree from the annotations on the class's fields and its direct
 * superclass's fields. parse then renders that tree through the Oracle or MySQL XSL template and
 * writes the result to a file. getClass2Doc first scans every field to find the longest column
 * name and keeps it in maxNameLength. It then emits index, field, operator-info and VACL elements,
 * and padding derived from maxNameLength lines up the names.
 */
package tcc.utils.apptool.generation;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import tcc.utils.None;
import tcc.utils.db.VACLField;
import tcc.utils.obj.OperatorInfo;
import tcc.utils.obj.generation.annotation.DBVACL;
import tcc.utils.obj.generation.annotation.DB_FIELD;
import tcc.utils.obj.generation.annotation.DB_INDEX1;
import tcc.utils.obj.generation.annotation.DB_INDEX2;
import tcc.utils.obj.generation.annotation.DB_INDEX3;
import tcc.utils.obj.generation.annotation.DB_INDEX4;
import tcc.utils.obj.generation.annotation.DB_INDEX5;
import tcc.utils.obj.generation.annotation.DB_MUTI_UPDATE_VERSION;
import tcc.utils.obj.generation.annotation.DB_REF_FIELDS;
import tcc.utils.obj.generation.annotation.DB_REMOVE_OPT_FIELD;
import tcc.utils.obj.generation.annotation.DB_SEQINDEX;
import tcc.utils.obj.generation.annotation.DB_TABLE;
import tcc.utils.obj.generation.annotation.DB_TABLE_OPT_INFO;
import tcc.utils.xml.dom.DOMUtil;

public class DB_Procedure_Maker extends BaseMaker
{

	/**
	 * Subfolder placed under the per-database output directory; set once by the constructor.
	 */
	String folderName = null;

	/**
	 * Longest column name counted so far. Nothing in this class resets it, so on a reused instance
	 * it carries over between parse calls and can widen the padding of later tables.
	 */
	int maxNameLength = 0;

	public DB_Procedure_Maker(File file, String folder)
	{
		super(file);
		this.folderName = folder;
	}

	/**
	 * Returns without output when the class has no DB_TABLE. The two type checks are independent,
	 * so a dataBaseType matching neither constant writes nothing. For a table named USER on
	 * Oracle, the output is spUSER.sql under db/sp.ccadmin/<folderName>.
	 */
	public void parse(Class<?> clazz, String dataBaseType) throws Exception
	{
		DB_TABLE table = clazz.getAnnotation(DB_TABLE.class);
		if (table == null)
		{
			return;
		}
		// The document is built before the database type is checked, so it is built even when no
		// template matches.
		Document doc = getClass2Doc(clazz, dataBaseType);
		if (DB_Table_Maker.ORACLE.equals(dataBaseType))
		{
			InputStream templateFile = getTableTemplateFile("db"
					+ File.separator + "oracle", "produce_template.xsl");
			String tableSQL = toString(templateFile, doc);
			File toFile = getDestFile("db" + File.separator + "sp.ccadmin"
					+ File.separator + folderName, "sp" + table.name() + ".sql");
			outputString(toFile, tableSQL);
		}
		if (DB_Table_Maker.MYSQL.equals(dataBaseType))
		{
			InputStream templateFile = getTableTemplateFile("db"
					+ File.separator + "mysql", "produce_template.xsl");
			String tableSQL = toString(templateFile, doc);
			File toFile = getDestFile("db" + File.separator + "sp.maindb"
					+ File.separator + folderName, "sp" + table.name() + ".sql");
			outputString(toFile, tableSQL);
		}
	}

	private Document getClass2Doc(Class<?> clazz, String dataBaseType)
			throws Exception
	{
		// Returns null when DB_TABLE is absent; parse checks this first, so parse never receives
		// null from here.
		DB_TABLE table = clazz.getAnnotation(DB_TABLE.class);
		if (table == null)
		{
			return null;
		}

		Document doc = DOMUtil.createDocument();
		Element tableEl = doc.createElement("table");
		tableEl.setAttribute("name", table.name());
		tableEl.setAttribute("tablespace", table.tablespace());
		// Numeric annotation values become strings through concatenation, e.g. 3 becomes "3".
		tableEl.setAttribute("id_number", table.ID_NUMBER() + "");
		tableEl.setAttribute("defined_primaryNumber",
				table.definedPrimaryNumber() + "");
		doc.appendChild(tableEl);

		DB_INDEX1 dbIndex1 = clazz.getAnnotation(DB_INDEX1.class);

		DB_INDEX2 dbIndex2 = clazz.getAnnotation(DB_INDEX2.class);

		DB_INDEX3 dbIndex3 = clazz.getAnnotation(DB_INDEX3.class);

		DB_INDEX4 dbIndex4 = clazz.getAnnotation(DB_INDEX4.class);

		DB_INDEX5 dbIndex5 = clazz.getAnnotation(DB_INDEX5.class);
		// Up to five index elements are appended in order 1 to 5, before any field element, so
		// they come first under the table element.
		if (dbIndex1 != null)
		{
			setDB_INDEX(tableEl, dbIndex1.name(), dbIndex1.isUnique(),
					dbIndex1.isSupportRemoveMethod(), dbIndex1.values());
		}

		if (dbIndex2 != null)
		{
			setDB_INDEX(tableEl, dbIndex2.name(), dbIndex2.isUnique(),
					dbIndex2.isSupportRemoveMethod(), dbIndex2.values());
		}

		if (dbIndex3 != null)
		{
			setDB_INDEX(tableEl, dbIndex3.name(), dbIndex3.isUnique(),
					dbIndex3.isSupportRemoveMethod(), dbIndex3.values());
		}

		if (dbIndex4 != null)
		{
			setDB_INDEX(tableEl, dbIndex4.name(), dbIndex4.isUnique(),
					dbIndex4.isSupportRemoveMethod(), dbIndex4.values());
		}

		if (dbIndex5 != null)
		{
			setDB_INDEX(tableEl, dbIndex5.name(), dbIndex5.isUnique(),
					dbIndex5.isSupportRemoveMethod(), dbIndex5.values());
		}

		// The class's own fields come first, then its direct superclass's declared fields; deeper
		// ancestors are not read.
		Class<?> superClass = clazz.getSuperclass();
		Field[] fields = clazz.getDeclaredFields();
		if (superClass != null
				&& !"OBJECT".equals(superClass.getName().toUpperCase()))
		{
			Field[] superFields = superClass.getDeclaredFields();
			if (!None.isEmpty(superFields))
			{
				Field[] allFields = new Field[fields.length
						+ superFields.length];
				System.arraycopy(fields, 0, allFields, 0, fields.length);
				System.arraycopy(superFields, 0, allFields, fields.length,
						superFields.length);
				fields = allFields;
			}
		}

		// first pass: find the longest column name so the generated columns can be aligned
		for (int i = 0; i < fields.length; i++)
		{

			DB_FIELD dbField = fields[i].getAnnotation(DB_FIELD.class);
			if (dbField != null)
			{
				getMaxNameLength(fields[i], dbField);
			}

			// A DBVACL field takes precedence over operator-info and ref handling in this pass.
			// Its sub-fields count toward the width only when the field's type is exactly
			// VACLField.
			DBVACL vaclAnno = fields[i].getAnnotation(DBVACL.class);
			if (vaclAnno != null)
			{
				if (fields[i].getType().equals(VACLField.class))
				{
					Field[] subFields = VACLField.class.getDeclaredFields();
					for (int x = 0; x < subFields.length; x++)
					{
						DB_FIELD subDb = subFields[x].getAnnotation(DB_FIELD.class);
						if (subDb != null)
						{
							getMaxNameLength(subFields[x], subDb);
						}
					}
				}

			}
			else
			{
				DB_TABLE_OPT_INFO optAnno = fields[i].getAnnotation(DB_TABLE_OPT_INFO.class);
				if (optAnno != null)
				{
					if (fields[i].getType().equals(OperatorInfo.class))
					{
						Field[] subFields = OperatorInfo.class.getDeclaredFields();
						for (int x = 0; x < subFields.length; x++)
						{
							DB_FIELD subDb = subFields[x].getAnnotation(DB_FIELD.class);
							if (subDb != null)
							{
								getMaxNameLength(subFields[x], subDb);
							}
						}
					}
				}
				else
				{
					// For a ref field, every DB_FIELD on the nested type counts toward the width,
					// because those columns are inlined into the table below.
					DB_REF_FIELDS refFields = fields[i].getAnnotation(DB_REF_FIELDS.class);
					if (refFields != null)
					{
						Field[] subFields = fields[i].getType()
								.getDeclaredFields();
						for (int x = 0; x < subFields.length; x++)
						{
							DB_FIELD subDb = subFields[x].getAnnotation(DB_FIELD.class);
							if (subDb != null)
							{
								getMaxNameLength(subFields[x], subDb);
							}
						}
					}
				}
			}
		}

		// Only the first DBVACL field and the first DB_TABLE_OPT_INFO field are remembered; later
		// ones are ignored.
		DB_TABLE_OPT_INFO optInfo = null;
		Field optInfoField = null;
		DBVACL vacl = null;
		Field vaclField = null;
		for (int i = 0; i < fields.length; i++)
		{
			DB_FIELD dbField = fields[i].getAnnotation(DB_FIELD.class);
			Element fieldEl = null;
			if (dbField != null)
			{
				fieldEl = toElement("field", fields[i], dbField, doc,
						dataBaseType);
				tableEl.appendChild(fieldEl);
			}

			// A ref field is expanded in place, one field element per DB_FIELD of its type. It
			// then skips the VACL, operator-info, version and sequence-index checks.
			DB_REF_FIELDS refFields = fields[i].getAnnotation(DB_REF_FIELDS.class);
			if (refFields != null)
			{
				Field[] subFields = fields[i].getType().getDeclaredFields();
				for (int x = 0; x < subFields.length; x++)
				{
					DB_FIELD subDb = subFields[x].getAnnotation(DB_FIELD.class);
					if (subDb != null)
					{
						Element _fieldEl = toElement("field", subFields[x], subDb,
								doc, dataBaseType);
						tableEl.appendChild(_fieldEl);
					}
				}
			}
			else
			{
				// Both the VACL and the operator-info annotation are read from the same field, so
				// a single field can set both.
				if (vacl == null)
				{
					vacl = fields[i].getAnnotation(DBVACL.class);
					if (vacl != null)
					{
						vaclField = fields[i];
					}
				}
				if (optInfo == null)
				{
					optInfo = fields[i].getAnnotation(DB_TABLE_OPT_INFO.class);
					if (optInfo != null)
					{
						optInfoField = fields[i];
					}
				}

				// Reached only when the field has no DB_REF_FIELDS; fieldEl is null unless the
				// same field also carries DB_FIELD, so these markers count only with both annotations.
				DB_MUTI_UPDATE_VERSION versionAnno = fields[i].getAnnotation(DB_MUTI_UPDATE_VERSION.class);
				if (versionAnno != null && fieldEl != null)
				{
					fieldEl.setAttribute("DB_MUTI_UPDATE_VERSION", "Y");
				}

				DB_SEQINDEX seqIndex = fields[i].getAnnotation(DB_SEQINDEX.class);
				if (seqIndex != null && fieldEl != null)
				{
					fieldEl.setAttribute("DB_SEQINDEX", "Y");
					// Adds one domainFiled child per listed name, in the order the annotation
					// gives them.
					String[] domains = seqIndex.getDomainFiled();
					for (String dm : domains)
					{
						Element domainEl = doc.createElement("domainFiled");
						domainEl.setAttribute("name", dm);
						fieldEl.appendChild(domainEl);
					}
				}
			}
		}

		// Operator-info columns, then VACL columns, are appended after every class field. A field
		// whose declared type does not match the expected class makes the whole generation throw.
		if (optInfo != null)
		{
			if (!optInfoField.getType().equals(OperatorInfo.class))
			{
				throw new Exception("DB_TABLE_OPT_INFO must be "
						+ OperatorInfo.class);
			}
			optElements(tableEl, doc, dataBaseType);
		}

		if (vacl != null)
		{
			if (!vaclField.getType().equals(VACLField.class))
			{
				throw new Exception("DB_TABLE_OPT_INFO must be "
						+ VACLField.class);
			}
			vaclElements(tableEl, doc, dataBaseType);
		}

		return doc;
	}

	/**
	 * Appends a field element for each DB_FIELD of VACLField. These elements carry no version,
	 * sequence or remove markers.
	 */
	private void vaclElements(Element tableEl, Document doc,
			String dataBaseType)
	{
		Field[] subFields = VACLField.class.getDeclaredFields();
		for (int x = 0; x < subFields.length; x++)
		{
			DB_FIELD subDb = subFields[x].getAnnotation(DB_FIELD.class);
			if (subDb != null)
			{
				Element fieldEl = toElement("field", subFields[x], subDb, doc,
						dataBaseType);
				tableEl.appendChild(fieldEl);
			}
		}
	}

	/**
	 * Marks the table with hasOptInfo and appends OperatorInfo's DB_FIELD columns. A column that
	 * also has DB_REMOVE_OPT_FIELD gets removeOptAtt="true".
	 */
	private void optElements(Element tableEl, Document doc, String dataBaseType)
	{
		tableEl.setAttribute("hasOptInfo", "true");
		Field[] subFields = OperatorInfo.class.getDeclaredFields();
		for (int x = 0; x < subFields.length; x++)
		{
			DB_FIELD subDb = subFields[x].getAnnotation(DB_FIELD.class);

			DB_REMOVE_OPT_FIELD removeopt = subFields[x].getAnnotation(DB_REMOVE_OPT_FIELD.class);

			if (subDb != null)
			{
				Element fieldEl = toElement("field", subFields[x], subDb, doc,
						dataBaseType);
				if (removeopt != null)
				{
					fieldEl.setAttribute("removeOptAtt", "true");
				}
				tableEl.appendChild(fieldEl);
			}
		}
	}

	/**
	 * Builds a field element whose name is the annotation's name when non-blank, otherwise the
	 * Java field name. nameSpace pads it to the widest name plus 2: with maxNameLength 10, a
	 * 4-character name gets 8 spaces.
	 */
	private Element toElement(String ename, Field field, DB_FIELD dbField,
			Document doc, String dataBaseType)
	{
		Element fieldEl = doc.createElement(ename);
		String name = None.isNonBlank(dbField.name()) ? dbField.name() : field
				.getName();
		fieldEl.setAttribute("name", name);
		fieldEl.setAttribute("mutiQuery", dbField.mutiQuery() ? "Y" : "N");

		fieldEl.setAttribute("nameSpace",
				getSpace(name.length(), 2, maxNameLength));

		// Only MySQL maps DATE to DATETIME. Every other type, on either database, is uppercased as
		// written, e.g. varchar2 becomes VARCHAR2.
		if ("DATE".equals(dbField.type())
				&& DB_Table_Maker.MYSQL.equals(dataBaseType))
		{
			fieldEl.setAttribute("type", "DATETIME");
		}
		else
		{
			fieldEl.setAttribute("type", dbField.type().toUpperCase());
		}
		fieldEl.setAttribute("primary", dbField.primary() ? "true" : "false");
		// allowNull is set only when nulls are disallowed; otherwise the attribute is absent
		// rather than empty.
		if (!dbField.allowNull())
		{
			fieldEl.setAttribute("allowNull", "NOT NULL");
		}
		return fieldEl;
	}

	/**
	 * Raises maxNameLength when this column's effective name, chosen by the same rule as
	 * toElement, is longer.
	 */
	private void getMaxNameLength(Field field, DB_FIELD dbField)
	{
		String name = None.isNonBlank(dbField.name()) ? dbField.name() : field
				.getName();
		if (name.length() > maxNameLength)
		{
			maxNameLength = name.length();
		}
	}

	/**
	 * Returns maxLength - currLength + minLength spaces, or an empty string when that count is
	 * zero or negative. Since the first pass counts every name given a padding here, the result is
	 * usually at least minLength spaces.
	 */
	private String getSpace(int currLength, int minLength, int maxLength)
	{
		StringBuffer sb = new StringBuffer();
		int length = maxLength - currLength + minLength;
		for (int i = 0; i < length; i++)
		{
			sb.append(" ");
		}
		return sb.toString();
	}

	/**
	 * Adds a dbindex element with Y/N flags and one valuefield child per column name, keeping the
	 * given order; an empty values array yields an index with no children.
	 */
	private Element setDB_INDEX(Element parent, String name, boolean isUnique,
			boolean isSupportRemove, String[] values) throws Exception
	{
		Document doc = parent.getOwnerDocument();
		Element dbElement = doc.createElement("dbindex");
		dbElement.setAttribute("name", name);
		dbElement.setAttribute("isUnique", (isUnique ? "Y" : "N"));
		dbElement
				.setAttribute("isSupportRemove", (isSupportRemove ? "Y" : "N"));
		for (String value : values)
		{
			Element valuefield = doc.createElement("valuefield");
			valuefield.setAttribute("name", value);
			dbElement.appendChild(valuefield);
		}
		parent.appendChild(dbElement);
		return dbElement;
	}
}
