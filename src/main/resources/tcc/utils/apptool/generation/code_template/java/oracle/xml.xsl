<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="text"/>
<!-- The XML and session class of the object element XMLSESSION_Maker builds: toElement writes the
     XML_ELE fields as attributes (type attribute) or child elements, toSession puts them in a map. -->
<xsl:template match="/object">
<xsl:value-of select="concat('package ', @package, ';&#10;&#10;import java.util.Map;&#10;&#10;import org.w3c.dom.Document;&#10;import org.w3c.dom.Element;&#10;&#10;', @import, '&#10;&#10;/**&#10; * ', @modelname, ' as XML and in the session, generated from its annotations.&#10; */&#10;public class ', @xmlname, ' {&#10;')"/>
<xsl:if test="@toElement='true'">
<xsl:value-of select="concat('&#10;public static Element toElement(Document doc, ', @modelname, ' obj) {&#10;Element e = doc.createElement(&quot;', @xmlnodename, '&quot;);&#10;')"/>
<xsl:for-each select="field">
<xsl:choose>
<xsl:when test="@nodetype='ATTRIBUTE'"><xsl:value-of select="concat('e.setAttribute(&quot;', @name, '&quot;, text(obj.', @javagetter, '()));&#10;')"/></xsl:when>
<xsl:otherwise><xsl:value-of select="concat('e.appendChild(doc.createElement(&quot;', @name, '&quot;)).setTextContent(text(obj.', @javagetter, '()));&#10;')"/></xsl:otherwise>
</xsl:choose>
</xsl:for-each>
<xsl:text>return e;&#10;}&#10;&#10;private static String text(Object value) {&#10;return value == null ? "" : String.valueOf(value);&#10;}&#10;</xsl:text>
</xsl:if>
<xsl:if test="@toSession='true'">
<xsl:value-of select="concat('&#10;public static void toSession(Map&lt;String, Object&gt; session, ', @modelname, ' obj) {&#10;')"/>
<xsl:for-each select="field"><xsl:value-of select="concat('session.put(&quot;', @name, '&quot;, obj.', @javagetter, '());&#10;')"/></xsl:for-each>
<xsl:text>}&#10;</xsl:text>
</xsl:if>
<xsl:text>}&#10;</xsl:text>
</xsl:template>
</xsl:stylesheet>
