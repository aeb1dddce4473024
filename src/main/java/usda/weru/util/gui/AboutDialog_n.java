/*
 * Builds and shows an "about" window: a centered logo, a plain-font caption, a read-only
 * monospaced text area inside a scroll pane, and a Close button, laid out in one column with
 * GroupLayout. The constructor builds everything through initComponents, which also centers the
 * window on screen at a fixed 569 by 329 size. The Close button and the window's close box both
 * route to close(), which hides and disposes the dialog. Callers fill the public text area after
 * construction, and main opens one empty dialog for testing.
 */
package usda.weru.util.gui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;

/**
 * The AboutDialog Display info.
 */
public class AboutDialog_n extends JDialog
{
	private JScrollPane g_aboutScrollPane;
	/**
	 * Public and created empty, so callers set the about text after construction; it is not
	 * editable by the user.
	 */
	public JTextArea g_aboutTextArea;
	private JLabel g_image;
	public JButton g_closeButton;
	/**
	 * Protected so subclasses can change the caption text after construction.
	 */
	protected JLabel g_messageLabel;

	public AboutDialog_n(Frame parent)
	{
		super(parent);
		// Every component and listener is set up here, so the dialog is ready once the constructor
		// returns.
		initComponents();
	}

	// Instantiation Methods ----------------------------------------------------
	// Initialize the dialog box components
	private void initComponents()
	{
		g_closeButton = new JButton();
		g_aboutScrollPane = new JScrollPane();
		g_aboutTextArea = new JTextArea();
		g_image = new JLabel();
		g_messageLabel = new JLabel();

		// Set title
		setTitle("JFC Application - About");

		// Add Window Listener
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent evt)
			{
				// Sends the close-box path through close(), so it hides and disposes exactly as
				// the Close button does.
				closeDialog(evt);
			}
		});

		// CloseButton
		g_closeButton.setMnemonic('O');
		g_closeButton.setText("Close");
		g_closeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				g_closeButton_ActionPerformed(evt);
			}
		});

		// AboutTextArea
		g_aboutTextArea.setColumns(20);
		g_aboutTextArea.setEditable(false);
		g_aboutTextArea.setFont(new java.awt.Font("Monospaced", Font.PLAIN, 12));
		g_aboutTextArea.setRows(8);
		g_aboutScrollPane.setViewportView(g_aboutTextArea);

		// Image
		g_image.setHorizontalAlignment(SwingConstants.CENTER);
		// Loaded from the classpath, so the gif must be packaged at this absolute path;
		// getResource returns null when it is absent.
		g_image.setIcon(new ImageIcon(getClass().getResource("/usda/weru/resources/weru.gif")));

		// MessageLabel
		Font plainFont = g_messageLabel.getFont();
		// Derive a NON-bold font from same font family, size, and style :::::
		plainFont = plainFont.deriveFont(plainFont.getStyle() & ~Font.BOLD);
		// Clearing only the BOLD bit keeps any other style bits, e.g. BOLD|ITALIC (3) & ~BOLD (1)
		// leaves ITALIC (2).
		g_messageLabel.setFont(plainFont);
		g_messageLabel.setText("USDA ARS Wind Erosion Research Unit");

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// The three content components start at 541 wide and may grow without limit, while the
		// button stays fixed at 85 wide and aligns to the right edge.
		layout.setHorizontalGroup(
			layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(layout.createSequentialGroup()
				.addContainerGap()
				.add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(g_aboutScrollPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 541, Short.MAX_VALUE)
					.add(g_image, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 541, Short.MAX_VALUE)
					.add(g_messageLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 541, Short.MAX_VALUE)
					.add(org.jdesktop.layout.GroupLayout.TRAILING, g_closeButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 85, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
				.addContainerGap())
		);
		// Stacks image, caption, text and button top to bottom, with a wider gap before the
		// 25-high button.
		layout.setVerticalGroup(
			layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(layout.createSequentialGroup()
				.addContainerGap()
				.add(g_image)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(g_messageLabel)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(g_aboutScrollPane)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
				.add(g_closeButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
				.addContainerGap())
		);

		// Set Size
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers the window with integer division, e.g. on a 1920x1080 screen x = (1920-569)/2 =
		// 675 and y = (1080-329)/2 = 375.
		this.setBounds((screenSize.width-569)/2, (screenSize.height-329)/2, 569, 329);

	} // End initComponents

	private void g_closeButton_ActionPerformed(ActionEvent evt)
	{
		this.close();
	}

	private void close()
	{
		setVisible(false);
		// Hiding first removes the window from view, then dispose releases its native window
		// resources.
		dispose();
	}
	// Button Event Handlers ----------------------------------------------------

	// Window Event Handlers ----------------------------------------------------
	// Closes the dialog
	private void closeDialog(WindowEvent evt)
	{
		this.close();
	}

	/*******************************************************
	*** Test driver
	*******************************************************/
	public static void main(String[] argv)
	{
        // The new JFrame serves only as the owner and is never shown; the dialog is modeless, so
        // setVisible returns at once.
        AboutDialog_n aboutDialog = new AboutDialog_n(new javax.swing.JFrame());
        aboutDialog.setVisible(true);
	} // End TEST driver

} // End Class AboutDialog_n
