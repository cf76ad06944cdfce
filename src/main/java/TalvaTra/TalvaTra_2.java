/*
 * Program entry: main passes MainWindow.class and the arguments to the application framework's
 * launch, and startup does nothing.
 */
package TalvaTra;

import GUI.MainWindow;

import org.jdesktop.application.SingleFrameApplication;

public class TalvaTra_2 extends SingleFrameApplication {
	public static void main(String[] args) {
		launch(MainWindow.class, args);
    }
	protected void startup(){

		
	}
}
