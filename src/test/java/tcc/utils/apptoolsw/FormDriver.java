/*
 * Helpers shared by the launcher tests. open starts SW and clicks a menu item, fill types into the
 * text fields of a form's content pane, press clicks a button by its label, and run chains these
 * and disposes the form. Each Swing step goes through invokeAndWait, so it has finished on the
 * event thread before the next call starts. read and write handle UTF-8 files.
 */
package tcc.utils.apptoolsw;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Drives the launcher's forms as a user would: opens one from SW's menu, types into its fields
 * in screen order and presses its buttons, all on the event thread.
 */
public class FormDriver {

	public static JFrame open(String menuItem) throws Exception {
		// The one-element array lets the lambda hand the new frame back.
		final JFrame[] opened = new JFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			// Started in its own invokeAndWait so the launcher window is visible before the next
			// block looks for it.
			SW.main(new String[0]);
		});
		SwingUtilities.invokeAndWait(() -> {
			List<Frame> before = visibleFrames();
			// The last visible frame listed is taken to be the launcher window just opened.
			JFrame main = (JFrame) before.get(before.size() - 1);
			find(main.getJMenuBar(), menuItem).doClick();
			// Any frame visible now but not before is the form the menu item opened; if there is
			// none, null is returned.
			for (Frame f : visibleFrames()) {
				if (!before.contains(f)) {
					opened[0] = (JFrame) f;
				}
			}
			// The launcher window is disposed so it does not count as visible for later open
			// calls.
			main.dispose();
		});
		return opened[0];
	}

	public static void fill(JFrame form, String... values) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			List<JTextField> fields = new ArrayList<JTextField>();
			// Only direct children of the content pane count, in their order there; fields inside
			// nested panels are not found.
			for (Component c : form.getContentPane().getComponents()) {
				if (c instanceof JTextField) {
					fields.add((JTextField) c);
				}
			}
			// Values go into the fields in order. Fields without a value keep their text, and more
			// values than fields makes invokeAndWait throw.
			for (int i = 0; i < values.length; i++) {
				fields.get(i).setText(values[i]);
			}
		});
	}

	public static void press(JFrame form, String button) throws Exception {
		// find returns null when no button has this text, and the NullPointerException then
		// surfaces through invokeAndWait.
		SwingUtilities.invokeAndWait(() -> find(form.getContentPane(), button).doClick());
	}

	/**
	 * Opens the form, types the values into its fields and presses Run it.
	 */
	public static JFrame run(String menuItem, String... values) throws Exception {
		JFrame form = open(menuItem);
		fill(form, values);
		press(form, "Run it");
		form.dispose();
		return form;
	}

	/**
	 * The text of the one report whose name starts with baseName in dir.
	 */
	public static String report(File dir, String baseName) throws Exception {
		// Matches names that start with baseName followed by an underscore; dir must be a folder,
		// or listFiles returns null.
		File[] files = dir.listFiles((d, name) -> name.startsWith(baseName + "_"));
		if (files.length != 1) {
			throw new AssertionError(files.length + " reports " + baseName + " in " + dir);
		}
		return read(files[0]);
	}

	public static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	public static File write(File f, String text) throws Exception {
		// Parent folders are created first, so a caller can write into a fresh tree.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	private static List<Frame> visibleFrames() {
		List<Frame> list = new ArrayList<Frame>();
		for (Frame f : Frame.getFrames()) {
			if (f.isVisible()) {
				list.add(f);
			}
		}
		return list;
	}

	private static AbstractButton find(Container c, String text) {
		// A JMenu keeps its items in its popup menu, so getMenuComponents is used instead of
		// getComponents.
		Component[] children = c instanceof javax.swing.JMenu ? ((javax.swing.JMenu) c).getMenuComponents() : c.getComponents();
		for (Component child : children) {
			// Depth-first: a child is checked before its descendants, and the first button with
			// exactly this text wins.
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
				return (AbstractButton) child;
			}
			if (child instanceof Container) {
				AbstractButton b = find((Container) child, text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}
}
