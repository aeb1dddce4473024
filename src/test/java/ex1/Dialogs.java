package ex1;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Runs code that may open modal option panes on the event dispatch thread, answers each one from
 * another thread and keeps their messages. The answer is posted to that thread, so it is only
 * dispatched once the pane's modal loop is running.
 */
public class Dialogs {

	public static List<String> answer(final int option, Runnable code) throws InterruptedException {
		final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
		final Set<JOptionPane> answered = Collections.newSetFromMap(new IdentityHashMap<JOptionPane, Boolean>());
		final AtomicBoolean done = new AtomicBoolean();
		Thread closer = new Thread(() -> {
			while (!done.get()) {
				for (Window window : Window.getWindows()) {
					final JOptionPane pane = window.isShowing() ? find(window) : null;
					if (pane != null && answered.add(pane)) {
						messages.add(String.valueOf(pane.getMessage()));
						SwingUtilities.invokeLater(() -> pane.setValue(option));
					}
				}
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		closer.start();
		try {
			SwingUtilities.invokeAndWait(code);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof Error) throw (Error) e.getCause();
			throw (RuntimeException) e.getCause();
		} finally {
			done.set(true);
			closer.join();
		}
		return messages;
	}

	public static List<String> close(Runnable code) throws InterruptedException {
		return answer(JOptionPane.OK_OPTION, code);
	}

	private static JOptionPane find(Component c) {
		if (c instanceof JOptionPane) return (JOptionPane) c;
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				JOptionPane pane = find(child);
				if (pane != null) return pane;
			}
		}
		return null;
	}
}
