/*
 * Checks that GeneratePageCode.main turns a config XML naming a module and its fields into an HTML
 * list page and an XSL stylesheet. The test writes the config, runs main with no arguments, then
 * reads both generated files back and looks for fragments.
 */
package tcc.utils.apptool.generationpage;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static tcc.utils.apptoolsw.FormDriver.read;
import static tcc.utils.apptoolsw.FormDriver.write;

import java.io.File;

import org.junit.jupiter.api.Test;

public class GeneratePageCodeTest {

	@Test
	public void pagesAreGeneratedForTheModuleOfTheConfig() throws Exception {
		// main reads its config and writes its pages at fixed paths, relative to the working
		// directory on this system
		write(new File("D:/tccwork/ccfw/tcc_utils_apps/javasrc/tcc/utils/apptool/generationpage/GenerateCodeExecute.xml"),
				"<config><main moduleName=\"Course\"><field name=\"title\" label=\"Title\"/><field name=\"hours\" label=\"Hours\"/></main></config>");
		// No arguments are passed; main finds its config and writes its pages at the fixed paths
		// used above and below, not through args.
		GeneratePageCode.main(new String[0]);
		String html = read(new File("d:/campusgen/html/CourseList.html"));
		// Labels are wrapped as -|text|-. The module name Course gives the title Course List, and
		// the two fields give one header cell each, in config order.
		assertTrue(html.contains("<title>-|Course List|-</title>") && html.contains("<th>-|Title|-</th><th>-|Hours|-</th>"), html);
		assertTrue(html.contains("<!-- list of Course -->"), html);
		assertTrue(html.contains("<fw:xsl src=\"CourseList.xsl\"></fw:xsl>\n"), html);
		assertTrue(html.contains("<fw:param name=\"module\" value=\"Course\"/>\n"), html);
		assertTrue(read(new File("d:/campusgen/xsl/CourseList.xsl")).contains("<xsl:for-each select=\"/*/*\">"));
	}
}
