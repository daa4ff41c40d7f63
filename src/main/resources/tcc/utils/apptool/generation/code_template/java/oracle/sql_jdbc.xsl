<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="text"/>
<!-- The JDBC class for own code: it extends the generated base class and is written only once. -->
<xsl:template match="/jdbc">
<xsl:value-of select="concat('package ', @package, ';&#10;&#10;', @import, '&#10;&#10;/**&#10; * Own SQL for ', @jdbcbasename, '; generated once and then kept as edited.&#10; */&#10;public class ', @jdbcname, ' extends ', @jdbcbasename, ' {&#10;}&#10;')"/>
</xsl:template>
</xsl:stylesheet>
