/*
 * Formats Java source with the Eclipse formatter and edits parsed compilation units by moving a
 * named method or field from one body-declaration list into another. getCompilationUnit parses
 * source and turns on modification recording, so the lists given to replaceMethod and replaceField
 * are normally the type bodies of two such units: the one being changed and the one supplying new
 * members. Each lookup returns the first declaration whose name matches, and the replace methods
 * copy the found node into the target tree's AST before inserting it.
 */
package tcc.utils.apptool.generation.eclipse;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.core.ToolFactory;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.BodyDeclaration;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.Initializer;
import org.eclipse.jdt.core.dom.Javadoc;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.formatter.CodeFormatter;
import org.eclipse.jdt.core.formatter.DefaultCodeFormatterConstants;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.MalformedTreeException;
import org.eclipse.text.edits.TextEdit;

public class javautil {

	public static String format(String contents) {
		// Starts from Eclipse default settings and sets compliance, source and target all to 1.6,
		// so the formatter accepts language features up to that level.
		Map options = DefaultCodeFormatterConstants.getEclipseDefaultSettings();

		options.put("org.eclipse.jdt.core.compiler.compliance", "1.6");

		options.put("org.eclipse.jdt.core.compiler.codegen.targetPlatform", "1.6"); 

		options.put("org.eclipse.jdt.core.compiler.source", "1.6");
		CodeFormatter codeFormatter = ToolFactory.createCodeFormatter(options);
		IDocument doc = new Document(contents);
		TextEdit edit = codeFormatter.format(CodeFormatter.K_COMPILATION_UNIT, contents, 0, contents.length(), 0, null);

		try {
			// If the edit cannot be applied, the stack trace is printed and the unformatted
			// contents are returned.
			edit.apply(doc);
		} catch (MalformedTreeException e) {
			e.printStackTrace();
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		return doc.get();
	}
	
	public static CompilationUnit getCompilationUnit(String source) {
		ASTParser parser = ASTParser.newParser(AST.JLS3);
		parser.setSource(source.toCharArray());

		CompilationUnit unit = (CompilationUnit) parser.createAST(null);
		// Recording must start before any node is changed, so that the unit can later turn its
		// modifications into a text edit.
		unit.recordModifications();
		return unit;
	}
	
	
	/**
	 * Puts the new method in place of the old one with the same name at the same index; if absent,
	 * a copy of the new node in the old tree's AST is appended.
	 */
	public static void replaceMethod(List olds, List news, String name) {
		MethodDeclaration oldMethod = getMethodDeclaration(olds, name);
		MethodDeclaration newMethod = getMethodDeclaration(news, name);
		if (oldMethod == null) {
			// A missing method is appended at the end; olds must not be empty because its first
			// node supplies the target AST.
			olds.add(MethodDeclaration.copySubtree(((ASTNode) olds.get(0)).getAST(), newMethod));
		} else {
			// ASTNode equality is identity, so a method from a different tree always counts as
			// different and is replaced.
			if (!newMethod.equals(oldMethod)) {
				// Inserting at the old index pushes the old method to i+1, so removing it leaves
				// the copy exactly where the old one stood.
				int i = olds.indexOf(oldMethod);
				olds.add(i, MethodDeclaration.copySubtree(oldMethod.getAST(), newMethod));
				olds.remove(oldMethod);
				oldMethod.delete();
			}
		}
	}
	public static void replaceField(List olds, List news, String name) {
		FieldDeclaration oldField = getFieldDeclaration(olds, name);
		FieldDeclaration newField = getFieldDeclaration(news, name);
		if (oldField == null) {
			olds.add(FieldDeclaration.copySubtree(((ASTNode) olds.get(0)).getAST(), newField));
		} else {
			if (!newField.equals(oldField)) {
				int i = olds.indexOf(oldField);
				olds.add(i, FieldDeclaration.copySubtree(oldField.getAST(), newField));
				olds.remove(oldField);
				oldField.delete();
			}
		}
	}
	
	public static FieldDeclaration getFieldDeclaration(List body, String name) {
		Iterator it = body.iterator();
		while (it.hasNext()) {
			BodyDeclaration node = (BodyDeclaration) it.next();
			if (node instanceof FieldDeclaration) {
				FieldDeclaration f = (FieldDeclaration) node;
				Javadoc doc = f.getJavadoc();
				if (doc != null) {
					System.out.println(node.getClass() + "---" + doc);
				}
				// Only the first fragment is compared, so in a declaration such as int a, b; only
				// a is found.
				VariableDeclarationFragment v = (VariableDeclarationFragment) f.fragments().get(0);
				String name1 = v.getName().getIdentifier();
				if (name1.equals(name))
					return f;
			}
		}
		return null;
	}
	
	public static Initializer getInitializer(List body, String name) {
		
		return null;
	}
	
	public static MethodDeclaration getMethodDeclaration(List body, String name) {
		Iterator it = body.iterator();
		while (it.hasNext()) {
			BodyDeclaration node = (BodyDeclaration) it.next();
			if (node instanceof MethodDeclaration) {
				MethodDeclaration f = (MethodDeclaration) node;
				String name1 = f.getName().getIdentifier();
				if (name1.equals(name))
					return f;
			}
		}
		return null;
	}

}
