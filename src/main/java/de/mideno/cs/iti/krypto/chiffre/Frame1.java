/*
 * An AWT window that runs a chosen Cipher class on files. The user types a fully qualified class
 * name, selects one of four modes in a checkbox group, fills in file paths and presses Go.
 * button1_ActionPerformed then loads and instantiates the class by reflection and hands the new
 * object to one static helper per mode. Each helper calls the cipher's key and file methods in a
 * fixed order, prints progress to standard output and reports failures on standard error. Window
 * closing and the Exit item open a QuitDialog, About opens an AboutDialog, and SymItem shows or
 * hides input fields to match the selected mode.
 */
package de.mideno.cs.iti.krypto.chiffre;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

public class Frame1 extends Frame{
    boolean encipher = false;
    boolean decipher = false;
    boolean makekey = false;
    boolean breakcipher = false;
    /**
     * These strings are a snapshot of the text fields, taken anew on each Go press; modulus keeps
     * the raw text and is parsed only in Break mode.
     */
    String classname = "";
    String encipherfile = "";
    String decipherfile = "";
    String keyfile = "";
    String key = "";
    String modulus = "";
    /**
     * Replaced by a fresh instance on every Go press, so key state from a previous run does not
     * carry over.
     */
    Cipher cipher = null;
    
    public Frame1(){
	// With no layout manager every component keeps the absolute bounds set below; addNotify later
	// shifts them by the frame insets.
	setLayout(null);
	setBackground(Color.lightGray);
	setSize(643,451);
	setVisible(false);
	openFileDialog1.setMode(FileDialog.LOAD);
	openFileDialog1.setTitle("Open");
	add(textField1);
	textField1.setBounds(216,180,276,35);
	textField1.setFont(new Font("arial",Font.BOLD,10));
	add(textField2);
	textField2.setBounds(216,228,276,35);
	textField2.setFont(new Font("arial",Font.BOLD,10));
	add(textField3);
	textField3.setBounds(216,276,276,35);
	textField3.setFont(new Font("arial",Font.BOLD,10));
	add(textField4);
	textField4.setBounds(216,324,72,35);
	textField4.setFont(new Font("arial",Font.BOLD,10));
	// Hidden at start because Encipher is preselected; SymItem shows the modulus field only in
	// Break mode.
	textField4.setVisible(false);
	add(textField7);
	textField7.setBounds(216,80,276,35);
	textField7.setFont(new Font("arial",Font.BOLD,10));
	label7.setText("Java-Klasse ");
	add(label7);
	label7.setFont(new Font("arial",Font.BOLD,10));
	label7.setBounds(106,80,130,40);
	label1.setText("Klartextfile    ");
	add(label1);
	label1.setFont(new Font("arial",Font.BOLD,10));
	label1.setBounds(106,178,130,40);
	label2.setText("Chiffretextfile");
	add(label2);
	label2.setFont(new Font("arial", Font.BOLD,10));
	label2.setBounds(106,226,130,40);
	label3.setText("Keyfile    ");
	add(label3);
	label3.setFont(new Font("arial",Font.BOLD,10));
	label3.setBounds(106,274,130,40);
	label4.setText("Modulus    ");
	add(label4);
	label4.setFont(new Font("arial",Font.BOLD,10));
	label4.setBounds(106,322,130,40);
	label4.setVisible(false);
	add(checkbox1);
	checkbox1.setFont(new Font("arial",Font.BOLD,10));
	checkbox1.setBounds(110,120,100,40);
	add(checkbox2);
	checkbox2.setFont(new Font("arial",Font.BOLD,10));
	checkbox2.setBounds(218,120,100,40);
	add(checkbox3);
	checkbox3.setFont(new Font("arial",Font.BOLD,10));
	checkbox3.setBounds(326,120,100,40);
	add(checkbox4);
	checkbox4.setFont(new Font("arial",Font.BOLD,10));
	checkbox4.setBounds(434,120,100,40);
	button1.setLabel("Go");
	add(button1);
	button1.setBackground(Color.lightGray);
	button1.setFont(new Font("Dialog",Font.BOLD,26));
	button1.setBounds(456,372,157,71);
	label6.setText("Kryptologie Praktikum - Umgebung");
	add(label6);
	label6.setFont(new Font("Dialog",Font.BOLD,26));
	label6.setBounds(108,12,473,49);
	setTitle("Kryptologie Praktikum - Umgebung");
	menu1.setLabel("File");
	menu1.add(exitMenuItem);
	exitMenuItem.setLabel("Exit");
	mainMenuBar.add(menu1);
	menu3.setLabel("Help");
	menu3.add(aboutMenuItem);
	aboutMenuItem.setLabel("About...");
	mainMenuBar.add(menu3);
	setMenuBar(mainMenuBar);
	// SymAction routes all three action sources by comparing the event source, and one SymItem
	// serves all four checkboxes.
	SymWindow aSymWindow = new SymWindow(this);
	this.addWindowListener(aSymWindow);
	SymAction lSymAction = new SymAction();
	exitMenuItem.addActionListener(lSymAction);
	aboutMenuItem.addActionListener(lSymAction);
	button1.addActionListener(lSymAction);
	SymItem lSymItem = new SymItem();
	checkbox1.addItemListener(lSymItem);
	checkbox2.addItemListener(lSymItem);
	checkbox3.addItemListener(lSymItem);
	checkbox4.addItemListener(lSymItem);
    }
    public Frame1(String title){
	this();
	setTitle(title);
    }
    
    /**
     * Moves the window to (50,50) each time it is shown, before the superclass makes it visible.
     */
    public void setVisible(boolean b){
	if (b)
	    setLocation(50, 50);
	super.setVisible(b);
    }
    
    public static void main(String args[]){
	try	{
	    new Frame1().setVisible(true);
	}
	catch (Throwable t){
	    System.err.println(t);
	    t.printStackTrace();
	    //Ensure the application exits with an error condition.
	    System.exit(1);
	}
    }
    
    /**
     * The size is read before super.addNotify because insets are only known once the native peer
     * exists. The frame is then grown by the insets and each child is moved by the left and top
     * inset. With insets left 4 and top 23, textField1 moves from (216,180) to (220,203).
     */
    public void addNotify(){
	Dimension d = getSize();
	super.addNotify();
	// Guards against a second addNotify call, which would grow the frame and shift the components
	// a second time.
	if (fComponentsAdjusted)
	    return;
	setSize(getInsets().left + getInsets().right + d.width, getInsets().top + getInsets().bottom + d.height);
	Component components[] = getComponents();
	for (int i = 0; i < components.length; i++){
	    Point p = components[i].getLocation();
	    p.translate(getInsets().left, getInsets().top);
	    components[i].setLocation(p);
	}
	fComponentsAdjusted = true;
    }
    
    boolean fComponentsAdjusted = false;
    FileDialog openFileDialog1 = new FileDialog(this);
    TextField textField1 = new TextField();
    TextField textField2 = new TextField();
    TextField textField3 = new TextField();
    TextField textField4 = new TextField();
    TextField textField7 = new TextField();
    Label label1 = new Label();
    Label label2 = new Label();
    Button button1 = new Button();
    Label label3 = new Label();
    Label label4 = new Label();
    Label label7 = new Label();
    /**
     * Putting the four checkboxes in one group makes them act as radio buttons, so at most one
     * mode is selected at a time.
     */
    CheckboxGroup checkgrp = new CheckboxGroup();
    Checkbox checkbox1 = new Checkbox("Encipher",checkgrp, true);
    Checkbox checkbox2 = new Checkbox("Decipher",checkgrp, false);
    Checkbox checkbox3 = new Checkbox("Makekey",checkgrp, false);
    Checkbox checkbox4 = new Checkbox("Break",checkgrp, false);
    TextField textField5 = new TextField();
    Label label5 = new Label();
    Label label6 = new Label();
    MenuBar mainMenuBar = new MenuBar();
    Menu menu1 = new Menu();
    MenuItem exitMenuItem = new MenuItem();
    Menu menu3 = new Menu();
    MenuItem aboutMenuItem = new MenuItem();
    
    static class SymWindow extends WindowAdapter{
	final Frame1 frame;
	
	SymWindow(Frame1 frame){
	    this.frame = frame;
	}
	
	/**
	 * Only closing events whose source is this frame open the quit dialog.
	 */
	public void windowClosing(WindowEvent event){
	    Object object = event.getSource();
	    if (object == frame)
		frame.Frame1_WindowClosing(event);
	}
    }
    
    void Frame1_WindowClosing(WindowEvent event){
	Frame1_WindowClosing_Interaction1(event);
    }
    
    /**
     * Any exception thrown while showing the dialog is silently discarded, and the window stays
     * open.
     */
    void Frame1_WindowClosing_Interaction1(WindowEvent event){
	try {
	    new QuitDialog(this, true).setVisible(true);
	}
	catch (Exception e) {
	}
    }
    
    class SymAction implements ActionListener{
	public void actionPerformed(ActionEvent event){
	    Object object = event.getSource();
	    if (object == aboutMenuItem)
		aboutMenuItem_ActionPerformed(event);
	    else if (object == exitMenuItem)
		exitMenuItem_ActionPerformed(event);
	    else if (object == button1)
		button1_ActionPerformed(event);
	}
    }
    
    void aboutMenuItem_ActionPerformed(ActionEvent event){
	aboutMenuItem_ActionPerformed_Interaction1(event);
    }
    
    void aboutMenuItem_ActionPerformed_Interaction1(ActionEvent event){
	try {
	    (new AboutDialog(this, true)).setVisible(true);
	}
	catch (Exception e) {
	}
    }
    
    void exitMenuItem_ActionPerformed(ActionEvent event){
	exitMenuItem_ActionPerformed_Interaction1(event);
    }
    
    void exitMenuItem_ActionPerformed_Interaction1(ActionEvent event){
	try {
	    (new QuitDialog(this, true)).setVisible(true);
	}
	catch (Exception e) {
	}
    }
    
    /**
     * Reads all inputs, builds the cipher and runs exactly the mode whose checkbox is set. Each
     * failure before dispatch prints a message and returns without touching any file.
     */
    void button1_ActionPerformed(ActionEvent event){
	classname = textField7.getText();
	encipherfile = textField1.getText();
	decipherfile = textField2.getText();
	keyfile = textField3.getText();
	key = textField5.getText();
	modulus = textField4.getText();  // fuer break noetig
	Class cl = null;
	try{
	    // forName needs the fully qualified name, including the package.
	    cl = Class.forName(classname);
	}
	catch(ClassNotFoundException e){
	    System.err.println("Class '"+classname+"' not found !");
	    return;
	}
	try{
	    // newInstance needs an accessible no-argument constructor, and the cast needs the class to
	    // extend Cipher.
	    cipher = (Cipher) cl.newInstance();
	}
	catch(InstantiationException e){
	    System.err.println("Can't instantiate an object of class '"+classname+"'");
	    return;
	}
	catch(IllegalAccessException e){
	    System.err.println("Can't initialise class '"+classname+"'");
	    return;
	}
	File clearfile = new File(encipherfile);
	File cipherfile = new File(decipherfile);
	File keyfilen = new File(keyfile);
	// These are independent ifs, but because the checkboxes share one group, at most one branch
	// runs per press.
	if(checkbox1.getState())
	    encipher(cipher,clearfile,cipherfile,keyfilen);
	if(checkbox2.getState())
	    decipher(cipher,clearfile,cipherfile,keyfilen);
	if(checkbox3.getState())
	    makeKey(cipher,keyfilen);
	if(checkbox4.getState()){
	    int mod;
	    try{
		// An empty or non-numeric modulus stops Break mode before any tables are loaded.
		mod = Integer.parseInt(modulus);
	    }
	    catch(NumberFormatException e){
		System.err.println("Invalid modulus specified ('"+modulus+"' is not a valid Integer)");
		return;
	    }
	    breakCipher(cipher,clearfile,cipherfile,keyfilen,mod);
	}
	return;
    }
    
    class SymItem implements ItemListener
    {
	public void itemStateChanged(ItemEvent event)
	{
	    // True only when Break is selected, since it is the one remaining mode.
	    boolean modulus_on = !checkbox1.getState() && !checkbox2.getState() && !checkbox3.getState();
	    textField4.setVisible(modulus_on);
	    label4.setVisible(modulus_on);
	    // Makekey needs only the key file, so the clear-text and cipher-text inputs are hidden.
	    textField1.setVisible(!checkbox3.getState()); // Files fuer Makekey nicht angeben
	    textField2.setVisible(!checkbox3.getState());
	    label1.setVisible(!checkbox3.getState());
	    label2.setVisible(!checkbox3.getState());
	}
    }
    
    /**
     * The key must be loaded before enciphering. If readKey fails, encipher is never called and no
     * cipher file is written.
     */
    private static void encipher(Cipher cipher,File clearfile,File cipherfile,File keyfile){
	System.out.println("ENCIPHERING\n Clearfile: "+clearfile.getName()+"\n Keyfile: "+keyfile.getName()+"\n Cipherfile: "+cipherfile.getName());
	try{
	    cipher.readKey(keyfile);
	}
	catch(IOException e){
	    System.err.println("Error reading key!");
	    return;
	}
	try{
	    cipher.encipher(clearfile,cipherfile);
	}
	catch(IOException e){
	    System.err.println("Error encountered during enciphering");
	    return;
	}
	System.out.println("Done.\n");
    }	
    
    /**
     * Same order as encipher: the key is read first, and a key error skips deciphering.
     */
    private static void decipher(Cipher cipher,File clearfile,File cipherfile,File keyfile){
	System.out.println("DECIPHERING\n Cipherfile: "+cipherfile.getName()+"\n Keyfile: "+keyfile.getName()+"\n Clearfile: "+clearfile.getName());
	try{
	    cipher.readKey(keyfile);
	}
	catch(IOException e){
	    System.err.println("Error reading key");
	    return;
	}
	try{
	    cipher.decipher(clearfile,cipherfile);
	}
	catch(IOException e){
	    System.err.println("Error encountered during deciphering");
	    return;
	}
	System.out.println("Done.");
    }
    
    /**
     * Write errors are only reported, so callers go on and print "Done." even when the key file
     * could not be written.
     */
    private static void writeKey(Cipher cipher,File keyfile){
	try{
	    cipher.writeKey(keyfile);
	}
	catch(IOException e){
	    System.err.println("Error writing key");
	    return;
	}
    }
    
    /**
     * The new key lives only in the cipher object until writeKey stores it; no clear-text or
     * cipher-text file is involved.
     */
    private static void makeKey(Cipher cipher,File keyfile){
	System.out.println("MAKING NEW KEY\n Keyfile: "+keyfile.getName());
	cipher.makeKey();
	writeKey(cipher,keyfile);
	System.out.println("Done.");
    }
    
    /**
     * The key file is written only after a successful breakCipher, so an IOException or
     * KryptoException leaves it untouched.
     */
    private static void breakCipher(Cipher cipher,File clearfile,File cipherfile,File keyfile,int modulus){
	System.out.println("BREAKING CIPHER\n Cipherfile: "+cipherfile.getName()+"\n Writing Keyfile: "+keyfile.getName()+"\n Clearfile: "+clearfile.getName()+"\n");
	// The tables object is built for the same modulus that names the table resources it then
	// reads.
	Tables tables = new Tables(modulus);
	// The names are resource paths made from the modulus: a modulus of 26 gives /tabellen/tab26_1,
	// /tabellen/tab26_2 and /tabellen/tab26_3.
	String unitab = "/tabellen/tab"+modulus+"_1";
	String ditab = "/tabellen/tab"+modulus+"_2";
	String tritab = "/tabellen/tab"+modulus+"_3";
	try{
	    tables.read(unitab,ditab,tritab);
	}
	catch(IOException e){
	    System.err.println("Error reading tables");
	    return;
	}
	try{
	    cipher.breakCipher(clearfile,cipherfile,tables);
	}
	catch(IOException e){
	    System.err.println("IOException in cipher.breakCipher()");
	    e.printStackTrace();
	    return;
	}
	catch(KryptoException e){
	    System.err.println("Can't break this cipher");
	    return;
	}
	
	// Stores the key recovered by breakCipher, which the cipher still holds in memory.
	writeKey(cipher,keyfile);
	System.out.println("\nDone.");
    }
}
