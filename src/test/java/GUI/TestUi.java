package GUI;

import static org.junit.Assert.fail;

import TalvaTra.ClassCRC;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Helpers for driving the screens from a test: the event thread, components, dialogs, packets.
 */
public class TestUi {

	/** The device stand-in of stubs/ in its own process; what it prints is kept. */
	public static class Stub {
		private final Process process;
		private final List<String> lines = new ArrayList<String>();

		public Stub(String... args) throws IOException {
			List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
					"-cp", "target/classes", "stubs/LoadcellDevice.java"));
			cmd.addAll(Arrays.asList(args));
			process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
			Thread reader = new Thread(() -> {
				try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
					for (String l; (l = in.readLine()) != null;) {
						synchronized (lines) {
							lines.add(l);
						}
					}
				} catch (IOException e) {
				}
			});
			reader.setDaemon(true);
			reader.start();
		}

		/** How many printed lines contain the text. */
		public int count(String text) {
			synchronized (lines) {
				return (int) lines.stream().filter(l -> l.contains(text)).count();
			}
		}

		/** How many different printed lines contain the text: a command resent while its "OK" is late prints again. */
		public int commands(String text) {
			synchronized (lines) {
				return (int) lines.stream().filter(l -> l.contains(text)).distinct().count();
			}
		}

		public void stop() {
			process.destroyForcibly();
		}
	}

	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!edt(() -> condition.getAsBoolean())) {
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
			sleep(50);
		}
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs on the event thread and waits for the result. */
	public static <T> T edt(Callable<T> call) {
		FutureTask<T> task = new FutureTask<T>(call);
		try {
			SwingUtilities.invokeAndWait(task);
			return task.get();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void edt(Runnable run) {
		edt(() -> {
			run.run();
			return null;
		});
	}

	/** Runs on the event thread without waiting, for an action that opens a modal dialog. */
	public static void later(Runnable run) {
		SwingUtilities.invokeLater(run);
	}

	/** The first component of the type (and name, unless null) below the container. */
	public static <T extends Component> T find(Container c, Class<T> type, String name) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (name == null || name.equals(child.getName()) || 
					(child instanceof AbstractButton && name.equals(((AbstractButton) child).getText())))) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T found = find((Container) child, type, name);
				if (found != null) return found;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(o);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Sets the text and hands the field's listeners one typed key, as the user's typing marks it edited. */
	public static void type(JTextField f, String text) {
		waitFor("enabled field for " + text, f::isEnabled);
		edt(() -> {
			f.setText(text);
			key(f, new KeyEvent(f, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '\0'));
		});
	}

	/** Hands a key event to the component's key listeners, since no window has the focus here. */
	public static void key(Component c, KeyEvent e) {
		for (KeyListener l : c.getKeyListeners()) {
			if (e.getID() == KeyEvent.KEY_TYPED) l.keyTyped(e);
			else l.keyPressed(e);
		}
	}

	public static void click(AbstractButton b) {
		waitFor("enabled button " + b.getText(), b::isEnabled);
		edt(() -> b.doClick());
	}

	/** Clicks without waiting, for a button that opens a modal dialog. */
	public static void clickLater(AbstractButton b) {
		waitFor("enabled button " + b.getText(), b::isEnabled);
		later(b::doClick);
	}

	/** A showing modal dialog other than the ones given. */
	public static JDialog dialog(JDialog... other) {
		JDialog[] found = new JDialog[1];
		waitFor("a dialog", () -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && !Arrays.asList(other).contains(w)) found[0] = (JDialog) w;
			}
			return found[0] != null;
		});
		return found[0];
	}

	public static String message(JDialog d) {
		return String.valueOf(edt(() -> find(d, JOptionPane.class, null).getMessage()));
	}

	/** Presses the dialog's button and waits for the dialog to close. */
	public static void press(JDialog d, String button) {
		AbstractButton b = edt(() -> find(d, AbstractButton.class, button));
		later(b::doClick);
		waitFor("closed dialog", () -> !d.isShowing());
	}

	/** A packet as UDPReader reads it; the CRCs are right unless broken on purpose. */
	public static byte[] packet(int id, String name, int type, byte[] data) {
		ClassCRC crc = new ClassCRC();
		ByteBuffer p = ByteBuffer.allocate(31 + data.length).order(ByteOrder.LITTLE_ENDIAN);
		p.put((byte) 0x55).putShort((short) 0).putInt(id).put((byte) 1).put((byte) 0).put(Arrays.copyOf(name.getBytes(), 16));
		p.put((byte) type).putShort((short) data.length).putShort(crc.getCRC16(data, ClassCRC.CRC_Init)).put((byte) 0xAA).put(data);
		p.putShort(1, crc.getCRC16(Arrays.copyOfRange(p.array(), 3, 30), ClassCRC.CRC_Init));
		return p.array();
	}

	/** Status items: network (MAC, IP 127.0.0.9, mask, gateway, DHCP off) and one module, then the end. */
	public static byte[] statusItems() {
		return new byte[] {'H', 19, 2, 0, 0, 0, 0, 9, 127, 0, 0, 9, (byte) 255, 0, 0, 0, 0, 0, 0, 0, 0,
				's', 6, 0, 1, 0, 0, 0, 0, 0};
	}
}
