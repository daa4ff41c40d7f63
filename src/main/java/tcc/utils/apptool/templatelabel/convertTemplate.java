/*
 * Wraps translatable text in templates with -| and |- markers. Each non-xml file directly in the
 * input folder is stripped of old markers and parsed with htmlparser. parseNodes then rewrites
 * text nodes and some attributes through parseStr, and the regenerated HTML is written under the
 * same name in the output folder. Inline runs mixing text with br, span, b and similar tags become
 * one unit by marking only their first and last text nodes. Warnings collect in a shared static
 * set that main prints at the end.
 */
package tcc.utils.apptool.templatelabel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Iterator;

import org.htmlparser.Node;
import org.htmlparser.Parser;
import org.htmlparser.nodes.RemarkNode;
import org.htmlparser.nodes.TagNode;
import org.htmlparser.nodes.TextNode;
import org.htmlparser.tags.InputTag;
import org.htmlparser.util.NodeList;
import org.htmlparser.util.SimpleNodeIterator;

import tcc.utils.None;
import tcc.utils.file.FileStreamUtil;

public class convertTemplate {

    /**
     * Static, so duplicate warnings collapse to one, print in no set order and accumulate over the
     * whole run.
     */
    private static HashSet set = new HashSet();

    /**
     * Old markers are removed first so that rerunning on marked output does not double them. The
     * comparison only warns; the regenerated HTML is returned either way.
     */
    public static String parseHTML(String content, String fileName) throws Exception {
        String body = content;
        if (body.indexOf("-|") != -1 || body.indexOf("|-") != -1) {
            System.out.println("CLear up old pre-label template, fileName=" + fileName);
            body = body.replaceAll("-\\|", "").replaceAll("\\|-", "");
        }
        Parser parser = Parser.createParser(body, null);
        NodeList nl = parser.parse(null);
        if (!body.equals(nl.toHtml())) {
            System.err.println("HTML parse has done something on template, fileName=" + fileName);
        }
        parseNodes(nl, fileName);
        return nl.toHtml();
    }

    /**
     * type 0 adds both markers, 1 only the leading -|, 2 only the trailing |-. The value is left
     * as is when it is null or blank, is an XML declaration, or starts with a backtick. It is also
     * left as is when it becomes blank after stripping symbols, brackets, nbsp entities, percent
     * signs and link target names. For example (*): and &nbsp; stay unmarked, while 50% is marked.
     */
    private static String parseStr(String str, int type, String fileName) {
        if (str == null) {
            return null;
        }
        if (None.isBlank(str.trim())) {
            return str;
        }
        String cstr = str;
        cstr = cstr.trim();
        if (cstr.startsWith("<?xml") && cstr.endsWith("?>")) {
            return str;
        }
        cstr = cstr.replaceAll("<", "").replaceAll(">", "").replaceAll("=", "");
        cstr = cstr.replaceAll("\\*", "").replaceAll(":", "").replaceAll("!", "").replaceAll("&amp;nbsp;", "");
        cstr = cstr.replaceAll("\\(", "").replaceAll("\\)", "").replaceAll("\\[", "").replaceAll("\\]", "");
        cstr = cstr.replaceAll("&#xa0;", "").replaceAll("&nbsp;", "");
        cstr = cstr.replaceAll("%", "").replaceAll("0%", "").replaceAll("---", "");
        cstr = cstr.replaceAll("_blank", "").replaceAll("_self", "").replaceAll("_top", "").replaceAll("_search", "")
                .replaceAll("_parent", "");
        if (None.isBlank(cstr.trim())) {
            return str;
        }
        if (str.trim().indexOf("`") == 0) {
            return str;
        }
        // Escaped angle brackets in XSL files are reported and left unmarked.
        if (fileName.endsWith(".xsl") && (str.indexOf("&lt;") != -1 || str.indexOf("&gt;") != -1)) {
            set.add("File has '&lt;' or '&gt;', please check it, fileName=" + fileName);
            return str;
        }
        // A double hyphen is only reported; marking still happens.
        if (str.indexOf("--") != -1) {
            set.add("File has ':' or '--', please check it, fileName=" + fileName);
        }
        // Markers go inside the surrounding whitespace: for "  Save " s is 2, giving "  -|Save|-
        // ". A type 1 call and then a type 2 call on the same node give the same result as type 0.
        int s = str.indexOf(str.trim());
        return str.substring(0, s) + (type == 0 || type == 1 ? "-|" : "")
            + str.substring(s, s + str.trim().length()) + (type == 0 || type == 2 ? "|-" : "") + str.substring(s
            + str.trim().length());
    }

    /**
     * True only when the node has children, none of them starts with SCRIPT or IFRAME, and at
     * least one text child is non-blank. Every other child's whole uppercased tag text must equal
     * one of the listed inline names or its closing form, so a span carrying attributes makes it
     * false.
     */
    private static boolean isSubAllText(Node tag1) throws Exception {
        NodeList nl = tag1.getChildren();
        if (nl == null) {
            return false;
        }
        if (nl.elements() == null) {
            return false;
        }
        boolean hasTextNode = false;
        for (SimpleNodeIterator iterator = nl.elements(); iterator.hasMoreNodes();) {
            Node tag = iterator.nextNode();
            if (tag.getText().toUpperCase().startsWith("SCRIPT") || tag.getText().toUpperCase().startsWith("IFRAME")) {
                return false;
            }
            if (tag instanceof TextNode){
                if (None.isNonBlank(tag.getText())) {
                    hasTextNode = true;
                }
                continue;

            }else {
                if (!(tag.getText().toUpperCase().equals("BR") || tag.getText().toUpperCase().equals("/BR")
                        || tag.getText().toUpperCase().equals("SPAN") || tag.getText().toUpperCase().equals("/SPAN")
                        || tag.getText().toUpperCase().equals("STRONG") || tag.getText().toUpperCase().equals("/STRONG")
                        || tag.getText().toUpperCase().equals("B") || tag.getText().toUpperCase().equals("/B")
                        || tag.getText().toUpperCase().equals("I") || tag.getText().toUpperCase().equals("/I")
                        || tag.getText().toUpperCase().equals("NOBR") || tag.getText().toUpperCase().equals("/NOBR"))) {
                    return false;
                }
            }
        }
        if (!hasTextNode) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Each tag passed before the first non-blank text sibling has its inner text fully marked by
     * deepTextNode.
     */
    private static Node getFirstTextNode(Node fnode, String fileName) {
        if (fnode == null) {
            return null;
        }
        if (fnode instanceof TextNode){
            if (None.isNonBlank(fnode.getText())) {
                return fnode;
            } else {
                return getFirstTextNode(fnode.getNextSibling(), fileName);
            }
        } else {
            deepTextNode(fnode, fileName);
            return getFirstTextNode(fnode.getNextSibling(), fileName);
        }
    }

    /**
     * Marks every non-blank text child with both markers and recurses only into tags starting with
     * BR, SPAN or DIV. An exception is reported on standard error and ends this node's scan.
     */
    private static void deepTextNode(Node node, String fileName) {
        try {
            NodeList nodelist = node.getChildren();

            if ((nodelist == null) || (nodelist.size() <= 0)) {
                return;
            }
            for (SimpleNodeIterator iterator = nodelist.elements(); iterator.hasMoreNodes();) {
                Node tag = iterator.nextNode();
                if (tag.getText().toUpperCase().startsWith("SCRIPT")
                        || tag.getText().toUpperCase().startsWith("IFRAME")) {
                    continue;
                }
                if (tag instanceof TextNode) {
                    if (None.isNonBlank(tag.getText())) {
                        tag.setText(parseStr(tag.getText(), 0, fileName));
                    }
                } else {
                    if (tag.getText().toUpperCase().startsWith("BR") || tag.getText().toUpperCase().startsWith("SPAN")
                            || tag.getText().toUpperCase().startsWith("DIV")) {
                        deepTextNode(tag, fileName);
                    }
                }
            }
        } catch (Exception e) {
            System.err.print("   Error in deepTextNode()");
        }
    }

    /**
     * Walks backwards instead, so tags after the last text node get their inner text marked.
     */
    private static Node getLastTextNode(Node lnode, String fileName) {
        if (lnode == null) {
            return null;
        }
        if (lnode instanceof TextNode){
            if (None.isNonBlank(lnode.getText())) {
                return lnode;
            } else {
                return getLastTextNode(lnode.getPreviousSibling(), fileName);
            }

        } else {
            deepTextNode(lnode, fileName);
            return getLastTextNode(lnode.getPreviousSibling(), fileName);
        }
    }

    /**
     * next is local to one call, so an fw:param or xsl:attribute opening tag suppresses only the
     * following siblings up to its closing tag, and the skipped nodes are not descended into. An
     * exception is printed and abandons the rest of the list.
     */
    public static void parseNodes(NodeList nl, String fileName) throws Exception {
    	
    	try{
        if (nl == null) {
            return;
        }
        boolean next = false;
        for (SimpleNodeIterator iterator = nl.elements(); iterator.hasMoreNodes();) {
            Node tag = iterator.nextNode();
            // Script and style tags are skipped together with their contents.
            if(!(tag instanceof TextNode)&&(tag.getText().toUpperCase().startsWith("SCRIPT")||tag.getText().toUpperCase().startsWith("STYLE")))
            {
            	continue;
            }
            if (tag.getText().toUpperCase().startsWith("FW:PARAM")) {
                // a self-closing fw:param has no closing tag to end the skip
                next = !tag.getText().endsWith("/");
                continue;
            }
            if (tag.getText().toUpperCase().startsWith("/FW:PARAM")) {
                next = false;
                continue;
            }
            if (tag.getText().toUpperCase().startsWith("XSL:ATTRIBUTE")) {
                next = true;
                continue;
            }
            if (tag.getText().toUpperCase().startsWith("/XSL:ATTRIBUTE")) {
                next = false;
                continue;
            }
            if (next) {
                continue;
            }
            if (tag instanceof RemarkNode) {
                continue;
            }
            
            
            
            if (tag instanceof TextNode) {
                String str = tag.getText();
                if (None.isNonBlank(str.trim())) {
                    tag.setText(parseStr(str, 0, fileName));
                }
            } else {
            // An input tag is also a TagNode, so the attribute checks below apply to it too.
            if (tag instanceof InputTag) {
                   InputTag t =  (InputTag) tag;
                    String type = t.getAttribute("type");
                    if (type != null && (type.trim().toUpperCase().equals("BUTTON") || type.trim().toUpperCase().equals("SUBMIT")
                            || type.trim().toUpperCase().equals("RESET"))) {
                        String value = t.getAttribute("value");
                        if (None.isNonBlank(value)) {
                            t.setAttribute("value", parseStr(value, 0, fileName));
                        }
                    }
            }
            if (tag instanceof TagNode){
                   TagNode t =  (TagNode) tag;
                    String alt = t.getAttribute("alt");
                    if (None.isNonBlank(alt)) {
                        t.setAttribute("alt", parseStr(alt, 0, fileName));
                    }
                    String text = t.getAttribute("text");
                    if (None.isNonBlank(text)) {
                        t.setAttribute("text", parseStr(text, 0, fileName));
                    }
                    String title = t.getAttribute("title");
                    if (None.isNonBlank(title)) {
                        t.setAttribute("title", parseStr(title, 0, fileName));
                    }
                    String abbr = t.getAttribute("abbr");
                    if (None.isNonBlank(abbr)) {
                        t.setAttribute("abbr", parseStr(abbr, 0, fileName));
                    }
            }
            // For <td>Name: <b>x</b> here</td>, "Name: " gets -| and " here" gets |-, so the run
            // becomes one segment. The x in between is left unmarked and the tag's children are
            // not walked further.
            if (isSubAllText(tag)) {
                    //对于只包含TextNode、span、br等tag的node，只处理第一个和最后一个TextNode
                    Node fnode = getFirstTextNode(tag.getFirstChild(), fileName);
                    if (fnode != null) {
                        fnode.setText(parseStr(fnode.getText(), 1, fileName));
                    }
                    Node lnode = getLastTextNode(tag.getLastChild(), fileName);
                    if (lnode != null) {
                        lnode.setText(parseStr(lnode.getText(), 2, fileName));
                    }
                    continue;
                }

            }
            parseNodes(tag.getChildren(), fileName);
        }
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }

    /**
     * Only direct children are processed, and names ending in xml with or without a dot are
     * skipped. folder must be an existing directory.
     */
    public static void processFolder(File folder, File f2) throws Exception {
        File[] files = folder.listFiles();
        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            if (f.isFile() && !f.getName().endsWith("xml")) {
                processFile(f, f2);
            }
        }
    }

    /**
     * The output file in f2 replaces any file of the same name.
     */
    public static void processFile(File f, File f2) throws Exception {
        String c = FileStreamUtil.getFileContent(new FileInputStream(f));
        c = parseHTML(c, f.getName());
        FileStreamUtil.outputString(new FileOutputStream(new File(f2, f.getName())), c, null);
    }

    public static void main(String[] args) {
        try {
            File f = new File("/root/tcc/In");
            File f2 = new File("/root/tcc/Out");
            if (!f2.exists()) {
                f2.mkdirs();
            }
            processFolder(f, f2);
            Iterator it = set.iterator();
            while (it.hasNext()) {
                System.err.println(it.next());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
