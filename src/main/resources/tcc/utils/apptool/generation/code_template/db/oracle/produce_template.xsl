<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="text"/>
<!-- The stored procedures that the generated JDBC code calls for the table element that
     DB_Procedure_Maker builds: ADD_ inserts a row, MOD_ updates it by its primary key, DEL_ removes
     it (sets deletedAt and deletedBy when the table has operator columns), DELS_ removes every row
     of the keys not marked mutiQuery, DELV_ does the same for one version. -->
<xsl:variable name="TABLE" select="translate(/table/@name, 'abcdefghijklmnopqrstuvwxyz', 'ABCDEFGHIJKLMNOPQRSTUVWXYZ')"/>

<xsl:template name="params">
<xsl:param name="fields"/>
<xsl:for-each select="$fields">
<xsl:value-of select="concat('  p_', @name, ' IN ', substring-before(concat(@type, '('), '('))"/>
<xsl:if test="position() != last()">,</xsl:if><xsl:text>&#10;</xsl:text>
</xsl:for-each>
</xsl:template>

<xsl:template name="where">
<xsl:param name="fields"/>
<xsl:text>    WHERE </xsl:text>
<xsl:for-each select="$fields"><xsl:if test="position() &gt; 1"> AND </xsl:if><xsl:value-of select="concat(@name, ' = p_', @name)"/></xsl:for-each>
</xsl:template>

<xsl:template name="remove">
<xsl:param name="name"/>
<xsl:param name="params"/>
<xsl:param name="where"/>
<xsl:value-of select="concat('CREATE OR REPLACE PROCEDURE ', $name, ' (&#10;')"/>
<xsl:call-template name="params"><xsl:with-param name="fields" select="$params"/></xsl:call-template>
<xsl:value-of select="') AS&#10;BEGIN&#10;'"/>
<xsl:choose>
<xsl:when test="/table/@hasOptInfo = 'true'">
<xsl:value-of select="concat('  UPDATE ', /table/@name, ' SET ')"/>
<xsl:for-each select="$params[@removeOptAtt='true']"><xsl:if test="position() &gt; 1">, </xsl:if><xsl:value-of select="concat(@name, ' = p_', @name)"/></xsl:for-each>
<xsl:text>&#10;</xsl:text>
</xsl:when>
<xsl:otherwise><xsl:value-of select="concat('  DELETE FROM ', /table/@name, '&#10;')"/></xsl:otherwise>
</xsl:choose>
<xsl:call-template name="where"><xsl:with-param name="fields" select="$where"/></xsl:call-template>
<xsl:text>;&#10;</xsl:text>
<xsl:value-of select="'END;&#10;/&#10;&#10;'"/>
</xsl:template>

<xsl:template match="/table">
<xsl:variable name="add" select="concat('ADD_', $TABLE)"/>
<xsl:value-of select="concat('CREATE OR REPLACE PROCEDURE ', $add, ' (&#10;')"/>
<xsl:call-template name="params"><xsl:with-param name="fields" select="field"/></xsl:call-template>
<xsl:value-of select="') AS&#10;BEGIN&#10;'"/>
<xsl:value-of select="concat('  INSERT INTO ', @name, ' (')"/>
<xsl:for-each select="field"><xsl:if test="position() &gt; 1">, </xsl:if><xsl:value-of select="@name"/></xsl:for-each>
<xsl:text>)&#10;    VALUES (</xsl:text>
<xsl:for-each select="field"><xsl:if test="position() &gt; 1">, </xsl:if><xsl:value-of select="concat('p_', @name)"/></xsl:for-each>
<xsl:text>);&#10;</xsl:text>
<xsl:value-of select="'END;&#10;/&#10;&#10;'"/>

<xsl:value-of select="concat('CREATE OR REPLACE PROCEDURE ', concat('MOD_', $TABLE), ' (&#10;')"/>
<xsl:call-template name="params"><xsl:with-param name="fields" select="field"/></xsl:call-template>
<xsl:value-of select="') AS&#10;BEGIN&#10;'"/>
<xsl:value-of select="concat('  UPDATE ', @name, ' SET ')"/>
<xsl:for-each select="field[@primary='false']"><xsl:if test="position() &gt; 1">, </xsl:if><xsl:value-of select="concat(@name, ' = p_', @name)"/></xsl:for-each>
<xsl:text>&#10;</xsl:text>
<xsl:call-template name="where"><xsl:with-param name="fields" select="field[@primary='true']"/></xsl:call-template>
<xsl:text>;&#10;</xsl:text>
<xsl:value-of select="'END;&#10;/&#10;&#10;'"/>

<xsl:call-template name="remove">
<xsl:with-param name="name" select="concat('DEL_', $TABLE)"/>
<xsl:with-param name="params" select="field[@primary='true' or (../@hasOptInfo='true' and @removeOptAtt='true')]"/>
<xsl:with-param name="where" select="field[@primary='true']"/>
</xsl:call-template>
<xsl:call-template name="remove">
<xsl:with-param name="name" select="concat('DELS_', $TABLE)"/>
<xsl:with-param name="params" select="field[(@primary='true' and @mutiQuery='N') or (../@hasOptInfo='true' and @removeOptAtt='true')]"/>
<xsl:with-param name="where" select="field[@primary='true' and @mutiQuery='N']"/>
</xsl:call-template>
<xsl:call-template name="remove">
<xsl:with-param name="name" select="concat('DELV_', $TABLE)"/>
<xsl:with-param name="params" select="field[(@primary='true' and @mutiQuery='N') or @DB_MUTI_UPDATE_VERSION='Y' or (../@hasOptInfo='true' and @removeOptAtt='true')]"/>
<xsl:with-param name="where" select="field[(@primary='true' and @mutiQuery='N') or @DB_MUTI_UPDATE_VERSION='Y']"/>
</xsl:call-template>
</xsl:template>
</xsl:stylesheet>
