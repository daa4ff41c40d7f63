<?xml version="1.0" encoding="UTF-8"?>
<!-- The list page of the module in the config: a labelled column per field, the rows from the
     module's list XSL. fw tags and comments are written as text and restored by GeneratePageCode. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html" encoding="UTF-8"/>
<xsl:template match="/">
<xsl:variable name="module" select="//main/@moduleName"/>
<html>
<head><title>-|<xsl:value-of select="$module"/> List|-</title></head>
<body>
<xsl:text>&lt;!-- list of </xsl:text><xsl:value-of select="$module"/><xsl:text> --&gt;</xsl:text>
<table class="list">
<tr><xsl:for-each select="//main/field"><th>-|<xsl:value-of select="@label"/>|-</th></xsl:for-each></tr>
<xsl:text>&lt;fw:xsl src="</xsl:text><xsl:value-of select="$module"/><xsl:text>List.xsl"&gt; &lt;/fw:xsl&gt;</xsl:text>
</table>
<xsl:text>&lt;fw:param name="module" value="</xsl:text><xsl:value-of select="$module"/><xsl:text>"/&gt;</xsl:text>
</body>
</html>
</xsl:template>
</xsl:stylesheet>
