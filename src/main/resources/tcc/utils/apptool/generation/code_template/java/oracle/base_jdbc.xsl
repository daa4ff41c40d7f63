<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="text"/>
<!-- The base JDBC class for the jdbc element JDBC_Maker builds for Oracle: each change calls the
     stored procedure of produce_template (ADD_, MOD_, DEL_, DELS_, DELV_) with the parameter list
     the maker computed, binding the model's values in that order; rows are read with a query. -->
<xsl:variable name="prepare" select="'conn.prepareCall'"/>
<xsl:variable name="TABLE" select="/jdbc/@tablename"/>
<xsl:template name="value">
<xsl:choose>
<xsl:when test="parent::ref_fields"><xsl:value-of select="concat('obj.', ../@javagetter, '() == null ? null : obj.', ../@javagetter, '().', @javagetter, '()')"/></xsl:when>
<xsl:otherwise><xsl:value-of select="concat('obj.', @javagetter, '()')"/></xsl:otherwise>
</xsl:choose>
</xsl:template>

<xsl:template name="add">
<xsl:param name="fields"/>
<xsl:for-each select="$fields"><xsl:text>		values.add(</xsl:text><xsl:call-template name="value"/><xsl:text>);&#10;</xsl:text></xsl:for-each>
</xsl:template>

<xsl:template name="parts">
<xsl:for-each select="/jdbc/opt_info_field"><xsl:value-of select="concat('&#9;&#9;addColumns(values, OperatorInfo.class, obj.', @javagetter, '());&#10;')"/></xsl:for-each>
<xsl:for-each select="/jdbc/vacl_field"><xsl:value-of select="concat('&#9;&#9;addColumns(values, VACLField.class, obj.', @javagetter, '());&#10;')"/></xsl:for-each>
</xsl:template>

<xsl:template name="method">
<xsl:param name="name"/>
<xsl:param name="more" select="''"/>
<xsl:value-of select="concat('&#10;&#9;public int ', $name, '(Connection conn, ', /jdbc/@modelname, ' obj', $more, ') throws SQLException {&#10;&#9;&#9;List&lt;Object&gt; values = new ArrayList&lt;Object&gt;();&#10;')"/>
</xsl:template>

<xsl:template name="end">
<xsl:param name="sql"/>
<xsl:value-of select="concat('&#9;&#9;return execute(conn, ', $sql, ', values);&#10;&#9;}&#10;')"/>
</xsl:template>

<xsl:template name="constant">
<xsl:param name="name"/>
<xsl:param name="sql"/>
<xsl:value-of select="concat('&#9;public static final String ', $name, ' = &quot;', $sql, '&quot;;&#10;')"/>
</xsl:template>

<xsl:template name="opt">
<xsl:if test="/jdbc/opt_info_field"><xsl:text>		values.add(deletedAt);&#10;		values.add(deletedBy);&#10;</xsl:text></xsl:if>
</xsl:template>

<xsl:template name="optArgs">
<xsl:if test="/jdbc/opt_info_field">, Date deletedAt, String deletedBy</xsl:if>
</xsl:template>
<xsl:template match="/jdbc">
<xsl:value-of select="concat('package ', @package, ';&#10;&#10;')"/>
<xsl:text>import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tcc.utils.db.VACLField;
import tcc.utils.obj.OperatorInfo;
import tcc.utils.obj.generation.annotation.DB_FIELD;
</xsl:text>
<xsl:value-of select="concat(@import, '&#10;&#10;/**&#10; * JDBC access to table ', @tablename, ' for ', @modelname, ', generated from its annotations. It is&#10; * written again on every generation: own code goes in the subclass.&#10; */&#10;public class ', @jdbcname, ' {&#10;&#10;')"/>
<xsl:call-template name="constant"><xsl:with-param name="name" select="'TABLE_NAME'"/><xsl:with-param name="sql" select="@tablename"/></xsl:call-template>
<xsl:call-template name="constant"><xsl:with-param name="name" select="'QUERY_SQL'"/><xsl:with-param name="sql" select="concat('select ', @queryColumsSQL, ' from ', @tablename, ' ', @tablealias)"/></xsl:call-template>
<xsl:call-template name="constant"><xsl:with-param name="name" select="'INSERT_SQL'"/><xsl:with-param name="sql" select="concat('{call ADD_', $TABLE, '(', @insertSQL, '}')"/></xsl:call-template>
<xsl:call-template name="constant"><xsl:with-param name="name" select="'UPDATE_SQL'"/><xsl:with-param name="sql" select="concat('{call MOD_', $TABLE, '(', @updateSQL, '}')"/></xsl:call-template>
<xsl:call-template name="constant"><xsl:with-param name="name" select="'DELETE_SQL'"/><xsl:with-param name="sql" select="concat('{call DEL_', $TABLE, '(', @deleteSQL, '}')"/></xsl:call-template>
<xsl:call-template name="constant"><xsl:with-param name="name" select="'DELETES_SQL'"/><xsl:with-param name="sql" select="concat('{call DELS_', $TABLE, '(', @deletesSQL, '}')"/></xsl:call-template>
<xsl:call-template name="constant"><xsl:with-param name="name" select="'DELETE_BY_VERSION_SQL'"/><xsl:with-param name="sql" select="concat('{call DELV_', $TABLE, '(', @deleteByVersion, '}')"/></xsl:call-template>
<xsl:for-each select="dbindex">
<xsl:call-template name="constant"><xsl:with-param name="name" select="concat('QUERY_BY_', @name)"/><xsl:with-param name="sql">
<xsl:value-of select="concat('select ', ../@queryColumsSQL, ' from ', ../@tablename, ' ', ../@tablealias, ' where ')"/>
<xsl:for-each select="valuefield"><xsl:if test="position() &gt; 1"> and </xsl:if><xsl:value-of select="concat(@name, '=?')"/></xsl:for-each>
</xsl:with-param></xsl:call-template>
</xsl:for-each>

<xsl:call-template name="method"><xsl:with-param name="name" select="'insertItem'"/></xsl:call-template>
<xsl:call-template name="add"><xsl:with-param name="fields" select="(field | ref_fields/field)"/></xsl:call-template>
<xsl:call-template name="parts"/>
<xsl:call-template name="end"><xsl:with-param name="sql" select="'INSERT_SQL'"/></xsl:call-template>

<xsl:call-template name="method"><xsl:with-param name="name" select="'updateItem'"/></xsl:call-template>
<xsl:call-template name="add"><xsl:with-param name="fields" select="(field | ref_fields/field)"/></xsl:call-template>
<xsl:call-template name="parts"/>
<xsl:call-template name="end"><xsl:with-param name="sql" select="'UPDATE_SQL'"/></xsl:call-template>

<xsl:call-template name="method"><xsl:with-param name="name" select="'deleteItem'"/><xsl:with-param name="more"><xsl:call-template name="optArgs"/></xsl:with-param></xsl:call-template>
<xsl:call-template name="add"><xsl:with-param name="fields" select="(field | ref_fields/field)[@primary='true']"/></xsl:call-template>
<xsl:call-template name="opt"/>
<xsl:call-template name="end"><xsl:with-param name="sql" select="'DELETE_SQL'"/></xsl:call-template>

<xsl:call-template name="method"><xsl:with-param name="name" select="'deleteItems'"/><xsl:with-param name="more"><xsl:call-template name="optArgs"/></xsl:with-param></xsl:call-template>
<xsl:call-template name="add"><xsl:with-param name="fields" select="(field | ref_fields/field)[@primary='true' and @mutiQuery='N']"/></xsl:call-template>
<xsl:call-template name="opt"/>
<xsl:call-template name="end"><xsl:with-param name="sql" select="'DELETES_SQL'"/></xsl:call-template>

<xsl:call-template name="method"><xsl:with-param name="name" select="'deleteByVersion'"/><xsl:with-param name="more"><xsl:call-template name="optArgs"/></xsl:with-param></xsl:call-template>
<xsl:call-template name="add"><xsl:with-param name="fields" select="(field | ref_fields/field)[(@primary='true' and @mutiQuery='N') or @DB_MUTI_UPDATE_VERSION='Y']"/></xsl:call-template>
<xsl:call-template name="opt"/>
<xsl:call-template name="end"><xsl:with-param name="sql" select="'DELETE_BY_VERSION_SQL'"/></xsl:call-template>

<xsl:for-each select="dbindex">
<xsl:value-of select="concat('&#10;&#9;public List&lt;', ../@modelname, '&gt; queryBy', @name, '(Connection conn, Object... values) throws SQLException {&#10;&#9;&#9;return query(conn, QUERY_BY_', @name, ', values);&#10;&#9;}&#10;')"/>
</xsl:for-each>

	/**
	 * The model of a result row; operator and VACL columns are not read back.
	 */
	protected <xsl:value-of select="@modelname"/> toObject(ResultSet rs) throws SQLException {
<xsl:value-of select="concat('&#9;&#9;', @modelname, ' obj = new ', @modelname, '();&#10;')"/>
<xsl:for-each select="field">
<xsl:variable name="get">
<xsl:choose>
<xsl:when test="@javaType='long' or @javaType='Long'">getLong</xsl:when>
<xsl:when test="@javaType='int' or @javaType='Integer'">getInt</xsl:when>
<xsl:when test="@javaType='double' or @javaType='Double'">getDouble</xsl:when>
<xsl:when test="@javaType='boolean' or @javaType='Boolean'">getBoolean</xsl:when>
<xsl:when test="@javaType='Date'">getTimestamp</xsl:when>
<xsl:when test="@javaType='String' or @javaType='club_string'">getString</xsl:when>
</xsl:choose>
</xsl:variable>
<xsl:if test="$get != ''"><xsl:value-of select="concat('&#9;&#9;obj.', @javasetter, '(rs.', $get, '(&quot;', @name, '&quot;));&#10;')"/></xsl:if>
</xsl:for-each>
<xsl:text>		return obj;
	}

	protected List&lt;</xsl:text><xsl:value-of select="@modelname"/><xsl:text>&gt; query(Connection conn, String sql, Object[] values) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			for (int i = 0; i &lt; values.length; i++) {
				ps.setObject(i + 1, value(values[i]));
			}
			ResultSet rs = ps.executeQuery();
			List&lt;</xsl:text><xsl:value-of select="@modelname"/><xsl:text>&gt; list = new ArrayList&lt;</xsl:text><xsl:value-of select="@modelname"/><xsl:text>&gt;();
			while (rs.next()) {
				list.add(toObject(rs));
			}
			return list;
		} finally {
			ps.close();
		}
	}

	protected static int execute(Connection conn, String sql, List&lt;Object&gt; values) throws SQLException {
		PreparedStatement ps = </xsl:text><xsl:value-of select="$prepare"/><xsl:text>(sql);
		try {
			for (int i = 0; i &lt; values.size(); i++) {
				ps.setObject(i + 1, value(values.get(i)));
			}
			return ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	protected static Object value(Object v) {
		return v instanceof Date ? new Timestamp(((Date) v).getTime()) : v;
	}

	/**
	 * The values of the DB_FIELD fields of an operator or VACL part, in their declared order.
	 */
	protected static void addColumns(List&lt;Object&gt; values, Class&lt;?&gt; type, Object part) {
		for (Field f : type.getDeclaredFields()) {
			if (f.isAnnotationPresent(DB_FIELD.class)) {
				f.setAccessible(true);
				try {
					values.add(part == null ? null : f.get(part));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
</xsl:text>
</xsl:template>
</xsl:stylesheet>
