/*
 * Generates a Java source file for a class marked with XML_NODE or SESSION_NODE. getClass2Doc
 * describes the class and its XML_ELE fields as a DOM tree. parse renders that tree through a
 * database-specific xml.xsl template, reformats the text with formatSource and writes it into a
 * sibling logic.trans package. It then hands the file to an Ant_Maker.
 */
package tcc.utils.apptool.generation;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import tcc.utils.None;
import tcc.utils.StringUtil;
import tcc.utils.apptool.generation.eclipse.javautil;
import tcc.utils.obj.OperatorInfo;
import tcc.utils.obj.generation.annotation.DB_TABLE_OPT_INFO;
import tcc.utils.obj.generation.annotation.SESSION_NODE;
import tcc.utils.obj.generation.annotation.XML_ELE;
import tcc.utils.obj.generation.annotation.XML_NODE;
import tcc.utils.xml.dom.DOMUtil;

public class XMLSESSION_Maker  extends BaseMaker {
	public XMLSESSION_Maker(File targetFolder) {
		super(targetFolder);
		// The Ant_Maker shares the target folder and is called once per parse, after the source
		// file is written.
		ant = new Ant_Maker(targetFolder);
	}

	Ant_Maker ant = null;

	public void parse(Class<?> clazz, String dataBaseType) throws Exception {
		Document doc = getClass2Doc(clazz);
		if (doc==null)
			return;
		InputStream templateFile = null;
		if (DB_Table_Maker.ORACLE.equals(dataBaseType)) {
			templateFile = getTableTemplateFile("java" + File.separator +
												"oracle", "xml.xsl");
		}
		if (DB_Table_Maker.MYSQL.equals(dataBaseType)) {
			templateFile = getTableTemplateFile("java" + File.separator +
												"mysql", "xml.xsl");
		}

		String tableSQL = toString(templateFile, doc);

		String filename = getFileName(clazz);
		String pkg = getPackageName(clazz);
		// Example: class a.b.obj.UserObj gets destination folder a/b/logic/trans and file name
		// UserTrans.java.
		File toFile = getDestFile(StringUtil.replaceString(pkg,".",File.separator), filename + ".java");

		String oldsource = super.getString(toFile);

		// An existing non-blank file is rewritten only when the formatted source differs from it,
		// so unchanged output leaves the file untouched.
		if (None.isNonBlank(oldsource)) {
			String newsource = formatSource(tableSQL);
			if (!newsource.equals(oldsource)) {
				outputString(toFile, newsource);
			}
		}

		else {
			String newsource = formatSource(tableSQL);
			outputString(toFile, newsource);
		}

		ant.parse(getDestFile(StringUtil.replaceString(pkg,".",File.separator)), StringUtil.replaceString(pkg,".","/") + "/" + filename + ".java", null);

	}

	/**
	 * 获取生成的文件类
	 * @param contents
	 * @return
	 */
	public static String formatSource(String contents) {
		// The first top-level type in contents must be a class or interface declaration, or the
		// cast throws ClassCastException; the formatted text of the whole unit is returned.
		CompilationUnit unit = javautil.getCompilationUnit(contents);
		TypeDeclaration classType = (TypeDeclaration) unit.types().get(0);
		classType.bodyDeclarations();
		return javautil.format(unit.toString());
	}

	/**
	 * 根据XML annotation 生成的树结构数据
	 * @param clazz
	 * @return
	 */
	private Document getClass2Doc(Class<?> clazz) throws Exception {

            XML_NODE xmlNode = clazz.getAnnotation(XML_NODE.class);
            SESSION_NODE sessionNode = clazz.getAnnotation(
                    SESSION_NODE.class);
            // A class with neither annotation yields null, and parse then writes nothing.
            if (xmlNode == null && sessionNode == null) {
                return null;
            }

            Document doc = DOMUtil.createDocument();
            Element tableEl = doc.createElement("object");

            String modename = clazz.getSimpleName();

            tableEl.setAttribute("xmlname", getFileName(clazz));
            tableEl.setAttribute("package", getPackageName(clazz));
            tableEl.setAttribute("import",
                                 "import " + clazz.getName() + ";");
            tableEl.setAttribute("modelname", modename);

            // toElement and toSession are flags for the template; xmlnodename is set only when
            // XML_NODE is present.
            if (xmlNode != null) {

                tableEl.setAttribute("toElement", "true");
                tableEl.setAttribute("xmlnodename", xmlNode.name());

            }

            if (sessionNode != null) {
                tableEl.setAttribute("toSession", "true");
            }

            doc.appendChild(tableEl);

            // Only the class's own declared fields are read, not inherited ones; each XML_ELE
            // field becomes a field element in the order getDeclaredFields returns.
            Field[] fields = clazz.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                XML_ELE xmlEle = fields[i].getAnnotation(XML_ELE.class);
                if (xmlEle != null) {
                    Element fieldEl = toElement("field", fields[i], xmlEle, doc);
                    tableEl.appendChild(fieldEl);
                }
                DB_TABLE_OPT_INFO optInfo = fields[i].
                        getAnnotation(DB_TABLE_OPT_INFO.class);

                // DB_TABLE_OPT_INFO adds nothing to the tree here but is still checked: on a field
                // not typed OperatorInfo it aborts generation with an exception.
                if (optInfo != null) {
                    if (fields[i].getType().equals(OperatorInfo.class)) {

                    } else {
                        throw new Exception(
                                "DB_TABLE_OPT_INFO must be " +
                                OperatorInfo.class);
                    }
                }
            }

            return doc;
        }


	/**
	 * 转换成字段元素
	 * @param ename
	 * @param f
	 * @param d
	 * @param doc
	 * @return
	 */
	private Element toElement(String ename, Field f, XML_ELE d, Document doc) {

		Element fieldEl = doc.createElement(ename);
		fieldEl.setAttribute("name", None.isNonBlank(d.name()) ? d.name() : f.getName());
		fieldEl.setAttribute("nodetype", d.type().toUpperCase());

		String fname = f.getName();
		fieldEl.setAttribute("javaType", f.getType().getSimpleName());
		// Only primitive boolean gets is-style accessors: isActive keeps getter isActive with
		// setter setActive, and enabled gives isEnabled and setEnabled. Any other type, Boolean
		// included, gets getName and setName style pairs.
		if (f.getType().getSimpleName().equals("boolean")) {
			fieldEl.setAttribute("javagetter", fname.startsWith("is")?fname:"is" + f.getName().substring(0, 1).toUpperCase() + f.getName().substring(1));

			fieldEl.setAttribute("javasetter", fname.startsWith("is")? "set" + f.getName().substring(2, 3).toUpperCase() +
						 f.getName().substring(3): "set" + f.getName().substring(0, 1).toUpperCase() + f.getName().substring(1));
		}
		else {
			fieldEl.setAttribute("javagetter", "get" + f.getName().substring(0, 1).toUpperCase() + f.getName().substring(1));
			fieldEl.setAttribute("javasetter", "set" + f.getName().substring(0, 1).toUpperCase() + f.getName().substring(1));
		}
		return fieldEl;
	}

	private String getFileName(Class<?> clazz) {
		String modename = clazz.getSimpleName();
		// A simple name ending in OBJ, in any case, loses that suffix before Trans is added:
		// UserObj becomes UserTrans, and User also becomes UserTrans.
		String jdbcname = ("OBJ".equals(modename.substring(modename.length() - 3,
												modename.length()).toUpperCase()))
						  ? (modename.substring(0,
												modename.length() - 3))
						  + "Trans" : modename + "Trans";
		return jdbcname;
	}

	private String getPackageName(Class<?> clazz) {
		String pkg = clazz.getPackage().getName();
		// The last package segment is replaced, so a.b.obj becomes a.b.logic.trans.
		pkg = pkg.substring(0, pkg.lastIndexOf('.')) + ".logic.trans";
		return pkg;
	}
}
