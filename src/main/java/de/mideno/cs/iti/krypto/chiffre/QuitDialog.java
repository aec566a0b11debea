/*
 * Asks for confirmation before quitting, using an AWT dialog with a label and Yes/No buttons
 * centered on its parent. Yes ends the JVM with status 0, while No or closing the window only
 * disposes the dialog.
 */
package de.mideno.cs.iti.krypto.chiffre;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Fragt vor dem Beenden von Frame1 nach: Yes beendet das Programm, No schließt den Dialog. */
public class QuitDialog extends Dialog{
    public QuitDialog(Frame parent, boolean modal){
	super(parent, modal);
	setTitle("Quit");
	setLayout(new BorderLayout());
	label1.setText("   Do you really want to quit?   ");
	label1.setAlignment(Label.CENTER);
	add(label1, BorderLayout.CENTER);
	yesButton.setLabel("Yes");
	panel1.add(yesButton);
	noButton.setLabel("No");
	panel1.add(noButton);
	add(panel1, BorderLayout.SOUTH);
	pack();
	setLocationRelativeTo(parent);
	addWindowListener(new SymWindow());
	// One listener serves both buttons and tells them apart by event source.
	SymAction lSymAction = new SymAction();
	yesButton.addActionListener(lSymAction);
	noButton.addActionListener(lSymAction);
    }
    
    /**
     * These initializers run before the constructor body, so the constructor can configure the
     * components directly.
     */
    Label label1 = new Label();
    Panel panel1 = new Panel();
    Button yesButton = new Button();
    Button noButton = new Button();
    
    class SymWindow extends WindowAdapter{
	public void windowClosing(WindowEvent event){
	    dispose();
	}
    }
    
    class SymAction implements ActionListener{
	public void actionPerformed(ActionEvent event){
	    if (event.getSource() == yesButton)
		System.exit(0);
	    dispose();
	}
    }
}
