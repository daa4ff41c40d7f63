<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="text"/>
<!-- CREATE TABLE for the table element DB_Table_Maker builds, one line per field. -->
<xsl:template match="/table">
<xsl:text>CREATE TABLE </xsl:text><xsl:value-of select="@name"/><xsl:text> (
</xsl:text>
<xsl:for-each select="field">
<xsl:text>  </xsl:text><xsl:value-of select="concat(@name, @nameSpace, @type, @typeSpace)"/>
<xsl:if test="@default"><xsl:value-of select="concat(@default, ' ')"/></xsl:if>
<xsl:value-of select="@allowNull"/>
<xsl:if test="position() != last() or ../field[@primary='true']">,</xsl:if><xsl:text>
</xsl:text>
</xsl:for-each>
<xsl:if test="field[@primary='true']">
<xsl:text>  PRIMARY KEY (</xsl:text>
<xsl:for-each select="field[@primary='true']"><xsl:if test="position() &gt; 1">, </xsl:if><xsl:value-of select="@name"/></xsl:for-each>
<xsl:text>)
</xsl:text>
</xsl:if>
<xsl:text>) </xsl:text><xsl:value-of select="@engine"/><xsl:text>;
</xsl:text>
</xsl:template>
</xsl:stylesheet>
