<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="text"/>
<!-- ah_<table>: opens a cursor over the deleted rows kept in ad_<table> for one primary key. -->
<xsl:template match="/table">
<xsl:value-of select="concat('CREATE OR REPLACE PROCEDURE ah_', @name, ' (&#10;')"/>
<xsl:for-each select="field[@primary='true']">
<xsl:value-of select="concat('  p_', @name, ' IN ', substring-before(concat(@type, '('), '('), ',&#10;')"/>
</xsl:for-each>
<xsl:text>  p_cursor OUT SYS_REFCURSOR&#10;) AS&#10;BEGIN&#10;</xsl:text>
<xsl:value-of select="concat('  OPEN p_cursor FOR SELECT * FROM ad_', @name, '&#10;    WHERE ')"/>
<xsl:for-each select="field[@primary='true']"><xsl:if test="position() &gt; 1"> AND </xsl:if><xsl:value-of select="concat(@name, ' = p_', @name)"/></xsl:for-each>
<xsl:text>;&#10;END;&#10;/&#10;</xsl:text>
</xsl:template>
</xsl:stylesheet>
