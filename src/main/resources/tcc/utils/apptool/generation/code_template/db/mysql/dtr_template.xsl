<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="text"/>
<!-- The delete trigger dtr_<name>: copies each deleted row of the table into ad_<table>. -->
<xsl:template match="/table">
<xsl:value-of select="concat('CREATE TRIGGER dtr_', @dtr_triggerName, ' AFTER DELETE ON ', @name, ' FOR EACH ROW&#10;  INSERT INTO ad_', @name, ' (')"/>
<xsl:for-each select="field"><xsl:if test="position() &gt; 1">, </xsl:if><xsl:value-of select="@name"/></xsl:for-each>
<xsl:text>)&#10;    VALUES (</xsl:text>
<xsl:for-each select="field"><xsl:if test="position() &gt; 1">, </xsl:if><xsl:value-of select="concat('OLD.', @name)"/></xsl:for-each>
<xsl:text>);&#10;</xsl:text>
</xsl:template>
</xsl:stylesheet>
