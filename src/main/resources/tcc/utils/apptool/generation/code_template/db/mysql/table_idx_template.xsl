<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="text"/>
<!-- One CREATE INDEX per dbindex element (DB_INDEX1..5) of the table. -->
<xsl:template match="/table">
<xsl:for-each select="dbindex">
<xsl:text>CREATE </xsl:text><xsl:if test="@isUnique='Y'">UNIQUE </xsl:if>
<xsl:value-of select="concat('INDEX ', @name, ' ON ', ../@name, ' (')"/>
<xsl:for-each select="valuefield"><xsl:if test="position() &gt; 1">, </xsl:if><xsl:value-of select="@name"/></xsl:for-each>
<xsl:text>)</xsl:text><xsl:text>;
</xsl:text>
</xsl:for-each>
</xsl:template>
</xsl:stylesheet>
