<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="text"/>
<!-- The history table ad_<table>: the same columns as the table, without keys or constraints, to
     keep the rows that are deleted from it (see dtr_template). -->
<xsl:template match="/table">
<xsl:value-of select="concat('CREATE TABLE ad_', @name, ' (&#10;')"/>
<xsl:for-each select="field">
<xsl:value-of select="concat('  ', @name, @nameSpace, @type)"/>
<xsl:if test="position() != last()">,</xsl:if><xsl:text>&#10;</xsl:text>
</xsl:for-each>
<xsl:value-of select="concat(') ', @engine)"/><xsl:text>;&#10;</xsl:text>
</xsl:template>
</xsl:stylesheet>
