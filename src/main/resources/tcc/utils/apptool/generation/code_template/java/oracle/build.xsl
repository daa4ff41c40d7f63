<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="text"/>
<!-- build.xml of a generated package folder (object element of Ant_Maker): the javac task whose
     includes Ant_Maker fills with the generated sources. -->
<xsl:template match="/object">
<xsl:text>&lt;?xml version="1.0"?&gt;

&lt;!DOCTYPE project [
    &lt;!ENTITY env SYSTEM "</xsl:text><xsl:value-of select="@pathdot"/><xsl:text>env.xml"&gt;
    &lt;!ENTITY env_local SYSTEM "</xsl:text><xsl:value-of select="@pathdot"/><xsl:text>env_local.xml"&gt;
]&gt;

&lt;project name="</xsl:text><xsl:value-of select="@path"/><xsl:text>" default="compile"&gt;

 &amp;env_local;
 &amp;env;

  &lt;target name="compile" depends="init"&gt;
    &lt;javac debug="true" classpath="${EXTRALIBS}" includes=""
      srcdir="${SRC_DIR}"
      destdir="${INSTALLDIR}"/&gt;
  &lt;/target&gt;
&lt;/project&gt;
</xsl:text>
</xsl:template>
</xsl:stylesheet>
