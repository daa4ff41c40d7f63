<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="text"/>
<!-- The primary key constraint of the table, over its fields marked primary. -->
<xsl:template match="/table">
<xsl:if test="field[@primary='true']">
<xsl:value-of select="concat('ALTER TABLE ', @name, ' ADD CONSTRAINT PK_', @name, ' PRIMARY KEY (')"/>
<xsl:for-each select="field[@primary='true']"><xsl:if test="position() &gt; 1">, </xsl:if><xsl:value-of select="@name"/></xsl:for-each>
<xsl:text>)</xsl:text>
<xsl:if test="normalize-space(@tablespace)"><xsl:value-of select="concat(' USING INDEX TABLESPACE ', @tablespace)"/></xsl:if>
<xsl:text>;
</xsl:text>
</xsl:if>
</xsl:template>
</xsl:stylesheet>
