<?xml version="1.0" encoding="UTF-8"?>
<!-- The rows of a module's list page: one table row per item of the list XML, one cell per child. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html" encoding="UTF-8"/>
<xsl:template match="/">
<xsl:for-each select="/*/*">
<tr><xsl:for-each select="*"><td><xsl:value-of select="."/></td></xsl:for-each></tr>
</xsl:for-each>
</xsl:template>
</xsl:stylesheet>
