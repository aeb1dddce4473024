/*
 * Configures a file chooser from a type code and an action code, which index the prompt, extension
 * and button-label tables. These give its title, tooltip, filters and approve label, and the
 * shared WepsFileSystemView supplies the home directory. approveSelection runs type-specific
 * checks before it accepts a choice. When persitSelectedFile is set (by default only for SAVE),
 * the document listener records what the user types in the name field as oldFileName. The
 * DocumentFilter and propertyChange then put that name back whenever the chooser rewrites the
 * field itself. setText raises forceEdit so that text set in code is also kept and recorded.
 */
package usda.weru.util;

import de.schlichtherle.io.File;
import de.schlichtherle.io.swing.FileSystemView;
import de.schlichtherle.io.swing.JFileChooser;

import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class WepsFileChooser extends JFileChooser implements PropertyChangeListener, DocumentListener{

	/**
	 * Type codes are consecutive indexes into prompts and fileExts, so the rows of both arrays
	 * must stay in this order. For example, SOIL is 3, which gives ".ifc" and "Soil File".
	 */
	public static final int PROJECT=0;
	public static final int RUN=PROJECT+1;
	public static final int MANAGE=RUN+1;
	public static final int SOIL=MANAGE+1;
	public static final int OPERATION=SOIL+1;
	public static final int WIND=OPERATION+1;
	public static final int CLIMATE=WIND+1;
	public static final int XML=CLIMATE+1;
	public static final int CROP=XML+1;
	public static final int GENERAL=CROP+1;
	public static final int PROJDIR=GENERAL+1;
	/** Choose any directory**/
	public static final int DIR = PROJDIR+1;
	public static final int SOILDB = DIR+1;
	public static final int EXE = SOILDB+1;
	public static final int SWEEP = EXE+1;
	public static final int WINDIDX = SWEEP+1;
	public static final int WINDDB = WINDIDX +1;
	public static final int CLIIDX = WINDDB +1;
	public static final int CLIDB = CLIIDX+1;
	public static final int LOG = CLIDB+1;
	/** use any file extension in the filename **/
	public static final int FILE = LOG+1;
	/**WEPS run directory location**/
	public static final int RUNDIR = FILE+1;
	/**a database**/
	public static final int DB = RUNDIR+1;
	/**
	 * Action codes index buttonText and actions in this same order.
	 */
	public static final int OPEN=0;
	public static final int SAVE=OPEN+1;
	public static final int DELETE=SAVE+1;
	public static final int CREATE=DELETE+1;
	public static final int SELECT=CREATE+1;
	private int type;
	private int action;
	private String homeDirPath;
	/**
	 * Set for SAVE and CREATE: the chosen file must not exist yet.
	 */
	private boolean newFlg;
	private boolean persitSelectedFile;
	/**
	 * Stays null if the chooser has no JTextField; the name-keeping logic depends on it.
	 */
	private JTextField dialogTextField;
	private String oldFileName = "";
	/**
	 * True only while setText runs, so text set in code passes the filter and is recorded.
	 */
	private boolean forceEdit = false;

	private static final String[] buttonText= {"Open","Save","Delete","Create","Select"};
	private static final String[] actions={"Open a ","Save a ","Delete a ","Create a ","Select a "};
	private static final String[][] prompts={
		{"WEPS project","WEPS Project"},
		{"WEPS simulation run","WEPS Simulation Run"},
		{"management file","Management File"},
		{"soil file","Soil File"},
		{"operation file","Operation File"},
		{"wind file","Wind File"},
		{"climate file","Climate File"},
		{"XML file","XML File"},
		{"crop file","Crop File"},
		{"management file","Management Files(*.man,*.xml)"},
		{"WEPS Project Directory", "WEPS Project Directory"},
		{"Directory", "Directory"},
		{"Soil Database File(.mdb)", "Soil Database File(.mdb)"},
		{"Executable File", "Executable File"},
		{"SWEEP Run", "SWEEP Run"},
		{"Wind Index", "Wind Index"},
		{"Wind Database", "Wind Database"},
		{"Climate Index", "Climate Index"},
		{"Climate Database", "Climate Database"},
		{"Log File", "Log File (*.log)"},
		{"File", "File"},
		{"WEPS Run Directory Location", "WEPS Run Directory Location"},
		{"Database", "Database"}
	};
	/**
	 * Some extensions repeat: MANAGE and GENERAL share ".man", and WINDIDX and CLIIDX share
	 * ".idx". FILE's empty string makes endsWith true for every name.
	 */
	private static final String[] fileExts = {
		".wpj",
		".wjr",
		".man",
		".ifc",
		".oprn",
		".win",
		".cli",
		".xml",
		".crop",
		".man",
		".*",
		".*",
		".mdb",
		".exe",
		".in",
		".idx",
		".wdb",
		".idx",
		".cdb",
		".log",
		"",
		".*",
		".db"
	};

	WepsFileFilter soilFilter; //for SOILDB


	/**
	 * Indexed by the type codes PROJECT through CROP only.
	 */
	private static String[] iconNames={"folderp.gif",
							   "folderR.gif",
							   "fileM.gif",
							   "fileS.gif",
							   "fileO.gif",
							   "windIcon",
							   "cliIcon",
							   "xmlicon",
							   "fileC.gif"};

	/**
	 * Loaded once, when the class initializes, from the "images" folder under the working
	 * directory.
	 */
	private static Icon wepsIconPrj=new ImageIcon( new File("images",iconNames[PROJECT]).getAbsolutePath() );
	private static Icon wepsIconRun=new ImageIcon( new File("images",iconNames[RUN]).getAbsolutePath() );
	private static Icon wepsIconMan=new ImageIcon( new File("images",iconNames[MANAGE]).getAbsolutePath() );
	private static Icon wepsIconIFC=new ImageIcon( new File("images",iconNames[SOIL]).getAbsolutePath() );
	private static Icon wepsIconOpn=new ImageIcon( new File("images",iconNames[OPERATION]).getAbsolutePath() );
	private static Icon mcrewIconXML;
	private static Icon wepsIconCrop=new ImageIcon( new File("images",iconNames[CROP]).getAbsolutePath() );
		private static Icon wepsIconFdr=new ImageIcon( new File("images","folder.gif").getAbsolutePath() );

	public WepsFileChooser(int type,String homeDirPath,int action){
		//Persist the file name only when saving
		if(action==SAVE)persitSelectedFile=true;
		else persitSelectedFile=false;

		Util.debugPrint(true,homeDirPath);
		this.type=type;
		this.action=action;
		this.homeDirPath=homeDirPath;
		 // The home path is stored on the shared default view, which becomes the delegate of the
		 // library's view. Other choosers that use that default view also see the change.
		 WepsFileSystemView wepsFileSystemView = WepsFileSystemView.getDefault();
		 wepsFileSystemView.setHomeDir(homeDirPath);
		 FileSystemView systemView = (FileSystemView) FileSystemView.getFileSystemView();
		 systemView.setDelegate(wepsFileSystemView);
		 setFileSystemView(systemView);
		//setup the filters
		newFlg=false;
		if(action==SAVE || action==CREATE){
			newFlg=true;
		}
		
		//Only the FILE type keeps the accept-all filter
		if(type!=FILE){
			removeChoosableFileFilter(getAcceptAllFileFilter());
		}
		// Directories stay selectable for every type, because projects, runs and the directory
		// types are chosen as folders.
		setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

		setApproveButtonToolTipText(actions[action]+prompts[type][0]);
		setDialogTitle(actions[action]+prompts[type][1]);

		// The DIR filter is made current. Its ".*" extension matches only names that literally end
		// in ".*", so it mostly shows folders.
		if(type==SOILDB){
			soilFilter=new WepsFileFilter(DIR,action);
			addChoosableFileFilter(soilFilter);
			addChoosableFileFilter(new WepsFileFilter(SOILDB,action));
			addChoosableFileFilter(new WepsFileFilter(DB,action));
			setFileFilter(soilFilter);
		}

		if(type==MANAGE){
			// When opening a file, GENERAL adds a combined filter that accepts both .man and .xml.
			if(!newFlg){
				addChoosableFileFilter(new WepsFileFilter(GENERAL,action));
			  }
				addChoosableFileFilter(new WepsFileFilter(XML,action));
			addChoosableFileFilter(new WepsFileFilter(MANAGE,action));

		} else if(!(type==FILE) && !(type==SOILDB)){	//valid file types
				WepsFileFilter filter=new WepsFileFilter(type,action);
				addChoosableFileFilter(filter);
				setFileFilter(filter);
		}

		addPropertyChangeListener(this);
		// The file name field is found by walking the chooser's component tree, and the listener
		// and filter are attached only if a field is found.
		dialogTextField =(JTextField) findJTextField(this);
		if( dialogTextField != null ) {
			dialogTextField.getDocument().addDocumentListener(this);
			((AbstractDocument) dialogTextField.getDocument()).setDocumentFilter(new PersitFileNameFilter());
		}
	}
	public static String getFileExtension(int i){
		return fileExts[i];
	}
	@Override
	public Icon getIcon(java.io.File f) {

		// ImageIcon reports -1 for the size of an image that did not load, so an icon that failed
		// to load falls through to the system icon. MANAGE is tested first.
		if (f.getName().toLowerCase().endsWith(fileExts[MANAGE]) && (wepsIconMan.getIconHeight()>=0) && (wepsIconMan.getIconWidth()>=0 ) ) {
			return wepsIconMan;
		} else  if (f.getName().toLowerCase().endsWith(fileExts[RUN])  && (wepsIconRun.getIconHeight()>=0) && (wepsIconRun.getIconWidth()>=0 )) {
			return wepsIconRun;
		} else  if (f.getName().toLowerCase().endsWith(fileExts[PROJECT])  && (wepsIconPrj.getIconHeight()>=0) && (wepsIconPrj.getIconWidth()>= 0) ) {
			return wepsIconPrj;
		} else  if (f.getName().toLowerCase().endsWith(fileExts[SOIL])  && (wepsIconIFC.getIconHeight()>=0) && (wepsIconIFC.getIconWidth()>= 0)) {
			return wepsIconIFC;
		} else  if (f.getName().toLowerCase().endsWith(fileExts[OPERATION])  && (wepsIconOpn.getIconHeight()>=0) && (wepsIconOpn.getIconWidth()>=  0)) {
			return wepsIconOpn;
		}else  if (f.getName().toLowerCase().endsWith(fileExts[CROP]) && (wepsIconCrop.getIconHeight()>=0) && (wepsIconCrop.getIconWidth()>= 0)) {
			return wepsIconCrop;
		} else  {
			return super.getIcon(f);

		}

	}

	/** Keeps the remembered file name in the text field while it is not being edited. */
	class PersitFileNameFilter extends  DocumentFilter{
		public PersitFileNameFilter(){
			super();
		}

		@Override
		public  void insertString(FilterBypass fb, int offset, String string,
							AttributeSet attr) throws BadLocationException {
			super.insertString(fb, offset, string, attr);
		  }

		@Override
		public void replace(FilterBypass fb, int offset, int length, String text,
							AttributeSet attr) throws BadLocationException {
			  // While the name is kept and neither the user (focus) nor setText is editing, any
			  // replacement is swapped for oldFileName at the same offset. This undoes the chooser
			  // writing a selected file's name into the field.
			  if(persitSelectedFile && (!forceEdit && !dialogTextField.hasFocus()))super.replace(fb, offset,oldFileName.length(), oldFileName, attr);
			  else super.replace(fb, offset, length, text, attr);
		  }
		  }


	/**
	 * Adds a leading dot and compares in lower case, returning the first matching index. For
	 * example, "WIN" becomes ".win" and gives 5 (WIND), and ".man" gives 2, not 9. Null gives -1,
	 * and an unmatched extension gives PROJECT.
	 */
	public static int getType(String type){
		if(type==null)return -1;
		if(!type.startsWith("."))type="."+type;
		for(int i=0;i<fileExts.length;i++){
			if(type.toLowerCase().equals(fileExts[i]))return i;
		}

		return PROJECT;
	 }

	public boolean getPersitSelectedFile() {
		return persitSelectedFile;
	}

	public void setPersitSelectedFile(boolean newPersitSelectedFile) {
		persitSelectedFile = newPersitSelectedFile;
	}

	public int showDialog(Component parent){
		// The button label comes from the action given to the constructor.
		return showDialog(parent,buttonText[action]);
	}

	@Override
	public void approveSelection(){
		try{
		File f=new File(getSelectedFile().getAbsolutePath());
		if(newFlg){    //new files must not exist yet
			if(f.exists()){
			JOptionPane.showMessageDialog(this,f.getName()+" already exists.\nPlease choose another file name.","WEPS",JOptionPane.WARNING_MESSAGE);
			return;
			}
			// A non-null inner archive means the path lies inside an archive, where new files are
			// refused.
			if(f.getInnerArchive()!=null){

				JOptionPane.showMessageDialog(this,"Archives are read-only.\nPlease choose another file location.","WEPS",JOptionPane.WARNING_MESSAGE);
				return;
			}

			super.approveSelection();

			}else if(f!=null){
				// Directory types are accepted once the folder can be read.
				if(((type==PROJDIR) || (type==RUNDIR) || (type==DIR)) && f.canRead()){
					super.approveSelection();
				}
				// Soil database choices are accepted without further checks.
				if(type == SOILDB) {
					super.approveSelection();
				}
				if(type==MANAGE && f.canRead() && ((f.getName().toLowerCase()).endsWith(fileExts[type]) || f.getName().toLowerCase().endsWith(fileExts[XML]))){
					super.approveSelection();
				}
				// A project is a .wpj folder. It must not lie inside an archive and must contain
				// weps.ini. These returns come before the general extension check below.
				if(type == PROJECT && f.getName().toLowerCase().endsWith(".wpj")&&  f.getInnerArchive()!= null){
					JOptionPane.showMessageDialog(this,"Opening projects inside an archive is not allowed.\nPlease choose a different project.","WEPS",JOptionPane.WARNING_MESSAGE);
					return;
				}
				if(type == PROJECT && f.getName().toLowerCase().endsWith(".wpj") && !(new File(f,"weps.ini")).exists() ){
					JOptionPane.showMessageDialog(this,"Selected project is invalid.  Missing \"weps.ini\" file.","WEPS",JOptionPane.WARNING_MESSAGE);
					return;
				}
				// For FILE, the empty extension matches any readable file.
				if(f.canRead() && (f.getName().toLowerCase()).endsWith(fileExts[type]) ){    // any existing file of this type
					super.approveSelection();
				}
			}
			// In SELECT mode for a type that is not a directory type, a readable folder is entered
			// instead of being returned.
			if(action==SELECT && f.canRead() && f.isDirectory() && !this.typeIsDirectory(type)){
				setCurrentDirectory(f);
			}
		}catch(Exception e){

		}

		}
	private boolean typeIsDirectory(int type) {
		if ((type != PROJDIR) && (type != DIR) && (type != RUNDIR)) return false;
		return true;
	}

	/**
	 * Walks all nested containers and hides every button whose tooltip is "Create New Folder",
	 * ignoring case. It only takes effect where the look and feel uses that exact tooltip.
	 */
	public void disableNewFolder(Container cont) {

		Component[] components = cont.getComponents();
		if(components == null) return;
		if(components.length == 0) return;
		for(int i = 0; i < components.length; i++)
			if(components[i] != null) {
				if (components[i] instanceof JButton) {
					String tipText = ((JButton) components[i]).getToolTipText();
					if ((tipText != null) && tipText.equalsIgnoreCase("Create New Folder"))
						((JButton)components[i]).setVisible(false);
				}

			    if( components[i] instanceof Container) {
					disableNewFolder((Container)components[i]);

				}
			}
	}

	public void homeToolTip(javax.swing.JFileChooser jfc) {
		Hashtable icns = new Hashtable();
		icns.put("Desktop", "Home");
		Util.loadToolTips(jfc, icns);
	}



	@Override
	public void propertyChange (PropertyChangeEvent event)
	  {
		// Moving into a .wpj or .wjr folder approves it at once for PROJECT and RUN, since these
		// choices are folders.
		if (event.getPropertyName().equals("directoryChanged"))
			{
			File f =
			new File(((java.io.File) event.getNewValue()).getAbsolutePath());
			if(f == null) return;
			// Roots such as "/" have an empty name and are skipped.
			if(f.getName().equals(""))return;
			if( type==PROJECT && f.getAbsolutePath().toLowerCase().endsWith(fileExts[PROJECT]))super.approveSelection();
			if( type==RUN && f.getAbsolutePath().toLowerCase().endsWith(fileExts[RUN])) super.approveSelection();
		}
		// When the name is being kept, a change of directory or selected file resets the field to
		// the last name recorded.
		if((event.getPropertyName().equals("SelectedFileChangedProperty") || event.getPropertyName().equals("directoryChanged") ) && persitSelectedFile)

		dialogTextField.setText(oldFileName);

		}
	private boolean toggle(boolean x) {
		return !x; }


		private void updateOldFileName() {
		// Records only text the user types (field focused) or text set through setText. setText
		// clears forceEdit once both its remove and insert events are recorded.
		if( (dialogTextField.hasFocus() || forceEdit) ) {
			// Called on every document change. Text written while the field has no focus and
			// forceEdit is false is not recorded.
			if (!oldFileName.equals(dialogTextField.getText())  ) {oldFileName = dialogTextField.getText();}
		}
	}

	@Override
	public void changedUpdate(DocumentEvent arg0) {
		updateOldFileName();
	}
	@Override
	public void insertUpdate(DocumentEvent arg0) {
		updateOldFileName();
	}
	@Override
	public void removeUpdate(DocumentEvent arg0) {
		updateOldFileName();
	}

	/**
	 * A depth-first search that returns the first JTextField found, or null if there is none.
	 */
	private Component findJTextField(Component parent) {
		if(parent instanceof JTextField) return parent;
		if (parent instanceof Container) {
			Component[] children = ((Container) parent).getComponents();
			for (int i = 0; i <children.length; i++) {
				Component result = findJTextField(children[i]);
				if (result != null) return result;
			}
		}
	return null;
	}
	public void setText(String text) {
		// Without the flag, a chooser that keeps the name would have its filter swap this text
		// back to oldFileName, and the listener would not record it.
		forceEdit = true;
		dialogTextField.setText(text);
		forceEdit =false;
	}

	public String getText() { return dialogTextField.getText(); }

	/**
	 * The action argument is ignored. Every directory is accepted so that the user can navigate.
	 * GENERAL accepts .man and .xml, and any other type accepts names ending in its extension, so
	 * CROP accepts "a.CROP".
	 */
	static class WepsFileFilter extends FileFilter{
		private int type;
		WepsFileFilter(){
			type=PROJECT;
		}

		WepsFileFilter(int type,int action){
			this.type=type;
		}

		@Override
		public boolean accept(java.io.File f) {
			if (f.isDirectory()) {
				return true;
			}
			if (type==GENERAL){
				if (f.getName().toLowerCase().endsWith(fileExts[MANAGE])) return true;
				if (f.getName().toLowerCase().endsWith(fileExts[XML])) return true;
				return false;
				}
			if (f.getName().toLowerCase().endsWith(fileExts[type])) return true;
			return false;
			}

		//The description of this filter
		@Override
		public String getDescription() {
			// A type outside the prompts table lands in the catch and gives "type not set".
			try{
				if(type==GENERAL){
					return prompts[GENERAL][1];
				}
				return prompts[type][1];
			}catch(Exception e){
				return "type not set";
			}
		 }
		 public int getType(){
			return type;
		 }

	 }

	}
