package tcp184test;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.swing.JOptionPane;
import javax.swing.Timer;

/**
 *
 * This is a simple desktop applet to let you exercise the various functions that exist within the module.
 * 
 * This code just demonstrates how to read and write different data within the module, it is not good practice
 * to implement code the way it has been done here within the listener functions/actions. 
 * In most cases this code actually "toggles" the functions rather than setting them so the GUI always reflects 
 * what the true state is.
 * In an actual application this behavior would not be acceptable, using checkboxes as examples, the software
 * that controls this should check the state of the checkbox when it is clicked and then explicitly set the 
 * corresponding input(s) to the desired state that you wanted 
 */


public class Tcp184ui extends javax.swing.JFrame implements NotificationInterface
{
    private NetworkUDPScan n_manager;  // UDP scanner
    private Tcp184Connection module_connection; // tcp connection object
    /**
     * Holds the "host:port" part of the chosen dropdown entry; set each time a module entry is
     * chosen.
     */
    private String ip_string;  // so we don't have to redo extraction every time
    /**
     * Polls the module while connected; created after a successful connect and stopped in
     * networkError or when a module entry is chosen, the same one included.
     */
    private Timer timer1;
    // Create a color for our toggle buttons for when they are.... ON
    Color on;
    Color off;
    
    /**
     * Order matters: initComponents() must run first because it creates the buttons and checkboxes
     * that the listeners are attached to below. Calling addActionListener before it would throw a
     * NullPointerException.
     */
    public Tcp184ui() 
    {
        initComponents();
        n_manager = new NetworkUDPScan();
        // button_action and checkbox_action are field initializers, so Java runs them before this
        // constructor body. They are therefore already non-null when registered here, even though
        // they appear later in the file.
        buttonRelay1.addActionListener(button_action);
        buttonRelay2.addActionListener(button_action);
        buttonRelay3.addActionListener(button_action);
        buttonRelay4.addActionListener(button_action);
        
        // Only inputs 1 to 4 get a listener. Inputs 5 to 8 are changed only by the polling timer,
        // so clicking them has no effect on the module.
        checkBoxIO1.addActionListener(checkbox_action);
        checkBoxIO2.addActionListener(checkbox_action);
        checkBoxIO3.addActionListener(checkbox_action);
        checkBoxIO4.addActionListener(checkbox_action);

        // Encrypted messages to the module need 256 bit AES keys, quit if the policy does not allow them
        try
        {
            // The value is in bits. A policy that caps AES below 256 bits ends the program here,
            // before the colors are set or the frame is shown.
            int len = Cipher.getMaxAllowedKeyLength("AES/CBC/PKCS5Padding");
            if(len < 256)
            {
                JOptionPane.showMessageDialog(this,
                        "Java unlimited cryptography policy is not installed, can not send encrypted messages to module. Please see readme file that ships with this software for details");
                System.exit(0);
            }
        }
        catch (NoSuchAlgorithmException e1)
        {
        }

        // The on and off colors are RGB triples, reddish for a relay that is on and bluish for one
        // that is off. The polling timer applies them as button backgrounds.
        on = new Color(226, 172, 163);
        off = new Color(163, 187, 226);      
            
    }
    
    /**
     * Each click toggles the module's output rather than applying the checkbox's own new state. It
     * reads the output with getIOs(io) and writes the inverse of bit 0 of the first byte. Swing
     * flips the checkbox tick on click, but the next timer tick overwrites it with what the module
     * reports.
     */
    ActionListener checkbox_action = new ActionListener(){
        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) 
        {
            // Null until a module has been picked from the dropdown, so clicks before that do
            // nothing.
            if(module_connection!= null)
            {
              byte io;
              // Inputs 1 to 4 map to io 1 to 4. The four registrations in the constructor never
              // reach the 0 branch.
              if(e.getSource() == checkBoxIO1)
                  io = 1;
              else if(e.getSource() == checkBoxIO2)
                  io = 2;
              else if(e.getSource() == checkBoxIO3)
                  io = 3;
              else if(e.getSource() == checkBoxIO4)
                  io = 4;
              else
                  io = 0;

              // A connection object that failed to connect stays assigned, so this second check is
              // what keeps clicks from reaching a dead link.
              if(module_connection.connected)
              {
                  // Grab module IO states, note you could setup a timer between
                  // button presses and utilize a bool that only runs this once
                  // with every new click
                  byte[] state = module_connection.getIOs(io);
  
                  // Example: if state[0] is 0x03, bit 0 is set, so output io is driven to 0.
                  if((state[0]&1) == 1)
                      module_connection.setOutput(io, (byte)0);  // port is high, set to low
                  else
                      module_connection.setOutput(io, (byte)1);  // port is low, set to high
              }
            }
        }
    };
    /**
     * Same read-then-invert pattern as checkbox_action, but for relays 1 to 4 through
     * getRelayStates and setRelay.
     */
    ActionListener button_action = new ActionListener(){
        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) 
        {
              // Determine which relay button was pressed
              
              //If we have a module connection setup, assuming we have a module selected from the drop down
              // we enter this if
              if(module_connection!= null)
              {
                  // The four registrations in the constructor never reach relay 0.
                  byte relay;
                    if(e.getSource() == buttonRelay1)
                         relay = 1;
                    else if(e.getSource() == buttonRelay2)
                        relay = 2;
                    else if(e.getSource() == buttonRelay3)
                        relay = 3;
                    else if(e.getSource() == buttonRelay4)
                        relay = 4;
                    else
                         relay = 0;


                  // Only talk to the module if this connection says it is currently connected
                  if(module_connection.connected)
                  {
                      // Grab module relay states, note you could setup a timer between
                      // button presses and utilize a bool that only runs this once
                      // with every new click
                      byte[] state = module_connection.getRelayStates(relay);

                      // Only bit 0 of state[0] decides the new value; the other bits are ignored.
                      if((state[0]&1) == 1)
                            module_connection.setRelay(relay, (byte)0);  // relay is high, set to low
                        else
                            module_connection.setRelay(relay, (byte)1);  // relay is low, set to high
                    }
            } 
          
        }
    };
    
    
    // Variables declaration - do not modify                     
    private javax.swing.JToggleButton buttonRelay1;
    private javax.swing.JToggleButton buttonRelay2;
    private javax.swing.JToggleButton buttonRelay3;
    private javax.swing.JToggleButton buttonRelay4;
    private javax.swing.JCheckBox checkBoxIO1;
    private javax.swing.JCheckBox checkBoxIO2;
    private javax.swing.JCheckBox checkBoxIO3;
    private javax.swing.JCheckBox checkBoxIO4;
    private javax.swing.JCheckBox checkBoxIO5;
    private javax.swing.JCheckBox checkBoxIO6;
    private javax.swing.JCheckBox checkBoxIO7;
    private javax.swing.JCheckBox checkBoxIO8;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JLabel labelCapture1;
    private javax.swing.JLabel labelCapture2;
    private javax.swing.JLabel labelCapture3;
    private javax.swing.JLabel labelCapture4;
    private javax.swing.JLabel labelCapture5;
    private javax.swing.JLabel labelCapture6;
    private javax.swing.JLabel labelCapture7;
    private javax.swing.JLabel labelCapture8;
    private javax.swing.JLabel labelCounter1;
    private javax.swing.JLabel labelCounter2;
    private javax.swing.JLabel labelCounter3;
    private javax.swing.JLabel labelCounter4;
    private javax.swing.JLabel labelCounter5;
    private javax.swing.JLabel labelCounter6;
    private javax.swing.JLabel labelCounter7;
    private javax.swing.JLabel labelCounter8;
    private javax.swing.JComboBox<String> modules_combobox;
                  
    private void initComponents() 
    {

        buttonRelay1 = new javax.swing.JToggleButton();
        buttonRelay2 = new javax.swing.JToggleButton();
        buttonRelay3 = new javax.swing.JToggleButton();
        buttonRelay4 = new javax.swing.JToggleButton();
        // Index 0 is always the "Select Module" title.
        // modules_comboboxPopupMenuWillBecomeInvisible treats index 0 as "nothing chosen".
        modules_combobox = new javax.swing.JComboBox<>();
        checkBoxIO1 = new javax.swing.JCheckBox();
        checkBoxIO2 = new javax.swing.JCheckBox();
        checkBoxIO3 = new javax.swing.JCheckBox();
        checkBoxIO4 = new javax.swing.JCheckBox();
        checkBoxIO5 = new javax.swing.JCheckBox();
        checkBoxIO6 = new javax.swing.JCheckBox();
        checkBoxIO7 = new javax.swing.JCheckBox();
        checkBoxIO8 = new javax.swing.JCheckBox();
        jSeparator1 = new javax.swing.JSeparator();
        labelCounter1 = new javax.swing.JLabel();
        labelCounter2 = new javax.swing.JLabel();
        labelCounter3 = new javax.swing.JLabel();
        labelCounter4 = new javax.swing.JLabel();
        labelCounter5 = new javax.swing.JLabel();
        labelCounter6 = new javax.swing.JLabel();
        labelCounter7 = new javax.swing.JLabel();
        labelCounter8 = new javax.swing.JLabel();
        labelCapture1 = new javax.swing.JLabel();
        labelCapture2 = new javax.swing.JLabel();
        labelCapture3 = new javax.swing.JLabel();
        labelCapture4 = new javax.swing.JLabel();
        labelCapture5 = new javax.swing.JLabel();
        labelCapture6 = new javax.swing.JLabel();
        labelCapture7 = new javax.swing.JLabel();
        labelCapture8 = new javax.swing.JLabel();

        // Closing the window ends the JVM, which also ends the polling timer.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setResizable(false);

        buttonRelay1.setText("Relay 1");
        buttonRelay2.setText("Relay 2");
        buttonRelay3.setText("Relay 3");
        buttonRelay4.setText("Relay 4");

        modules_combobox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Select Module" }));
        // Opening the popup triggers a scan and refills the list; closing it connects to whatever
        // entry is then selected.
        modules_combobox.addPopupMenuListener(new javax.swing.event.PopupMenuListener() {
            public void popupMenuCanceled(javax.swing.event.PopupMenuEvent evt) {
            }
            public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent evt) {
                modules_comboboxPopupMenuWillBecomeInvisible(evt);
            }
            public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent evt) {
                modules_comboboxPopupMenuWillBecomeVisible(evt);
            }
        });

        checkBoxIO1.setText("Input 1");

        checkBoxIO2.setText("Input 2");

        checkBoxIO3.setText("Input 3");

        checkBoxIO4.setText("Input 4");

        checkBoxIO5.setText("Input 5");

        checkBoxIO6.setText("Input 6");

        checkBoxIO7.setText("Input 7");

        checkBoxIO8.setText("Input 8");

        labelCounter1.setText("Counter 1 :");

        labelCounter2.setText("Counter 2 :");

        labelCounter3.setText("Counter 3 :");

        labelCounter4.setText("Counter 4 :");

        labelCounter5.setText("Counter 5 :");

        labelCounter6.setText("Counter 6 :");

        labelCounter7.setText("Counter 7 :");

        labelCounter8.setText("Counter 8 :");

        labelCapture1.setText("Capture 1 :");

        labelCapture2.setText("Capture 2 :");

        labelCapture3.setText("Capture 3 :");

        labelCapture4.setText("Capture 4 :");

        labelCapture5.setText("Capture 5 :");

        labelCapture6.setText("Capture 6 :");

        labelCapture7.setText("Capture 7 :");

        labelCapture8.setText("Capture 8 :");

        // Relay buttons form the first column, with inputs 1 to 4 and 5 to 8 in two columns beside
        // them, row by row. Counter and capture labels sit below the separator, paired by number
        // through the vertical group.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jSeparator1)
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(modules_combobox, javax.swing.GroupLayout.PREFERRED_SIZE, 245, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addGroup(layout.createSequentialGroup()
                                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                            .addComponent(buttonRelay1, javax.swing.GroupLayout.DEFAULT_SIZE, 148, Short.MAX_VALUE)
                                            .addComponent(buttonRelay2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                            .addComponent(buttonRelay3, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                            .addComponent(buttonRelay4, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                            .addGroup(layout.createSequentialGroup()
                                                .addComponent(checkBoxIO1)
                                                .addGap(18, 18, 18)
                                                .addComponent(checkBoxIO5))
                                            .addGroup(layout.createSequentialGroup()
                                                .addComponent(checkBoxIO2)
                                                .addGap(18, 18, 18)
                                                .addComponent(checkBoxIO6))
                                            .addGroup(layout.createSequentialGroup()
                                                .addComponent(checkBoxIO3)
                                                .addGap(18, 18, 18)
                                                .addComponent(checkBoxIO7))
                                            .addGroup(layout.createSequentialGroup()
                                                .addComponent(checkBoxIO4)
                                                .addGap(18, 18, 18)
                                                .addComponent(checkBoxIO8)))))
                                .addGap(0, 8, Short.MAX_VALUE)))
                        .addContainerGap())
                    .addGroup(layout.createSequentialGroup()
                        .addGap(6, 6, 6)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(labelCounter1)
                            .addComponent(labelCounter2)
                            .addComponent(labelCounter3)
                            .addComponent(labelCounter4)
                            .addComponent(labelCounter5)
                            .addComponent(labelCounter6)
                            .addComponent(labelCounter7)
                            .addComponent(labelCounter8))
                        .addGap(74, 74, 74)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(labelCapture8)
                            .addComponent(labelCapture7)
                            .addComponent(labelCapture6)
                            .addComponent(labelCapture5)
                            .addComponent(labelCapture4)
                            .addComponent(labelCapture3)
                            .addComponent(labelCapture2)
                            .addComponent(labelCapture1))
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(modules_combobox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(buttonRelay1)
                    .addComponent(checkBoxIO1)
                    .addComponent(checkBoxIO5))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(buttonRelay2)
                    .addComponent(checkBoxIO2)
                    .addComponent(checkBoxIO6))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(buttonRelay3)
                    .addComponent(checkBoxIO3)
                    .addComponent(checkBoxIO7))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(buttonRelay4)
                    .addComponent(checkBoxIO4)
                    .addComponent(checkBoxIO8))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(labelCounter1)
                    .addComponent(labelCapture1))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(labelCounter2)
                    .addComponent(labelCapture2))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(labelCounter3)
                    .addComponent(labelCapture3))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(labelCounter4)
                    .addComponent(labelCapture4))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(labelCounter5)
                    .addComponent(labelCapture5))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(labelCounter6)
                    .addComponent(labelCapture6))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(labelCounter7)
                    .addComponent(labelCapture7))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(labelCounter8)
                    .addComponent(labelCapture8))
                .addContainerGap(16, Short.MAX_VALUE))
        );

        // pack() sizes the frame to the layout's preferred sizes; setResizable(false) keeps that
        // size fixed.
        pack();
    }


    /**
     * The list is rebuilt on every open, so it reflects only the latest scan. The title is added
     * back first so it stays at index 0. With no modules found, only the title remains.
     */
    private void modules_comboboxPopupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent evt) 
    {
        // If we're going to make the box visible we're going to do a UDP scan to see what
        // is on the network.  If one of our modules is active and on the network 
        // we will get a response to this broadcast.
        
        //Clear any previous entries
        modules_combobox.removeAllItems();  
        // Add the title line that says select on
        modules_combobox.addItem("Select Module");
        
        // go get a list of all the discovered devices based off the UDP scan response
        ArrayList<String> mods =  n_manager.getModuleList();
        // Loop through mods array and push the results into the dropdown menu
        mods.forEach((str) -> 
        {
            modules_combobox.addItem(str);
        });    
    }                                                            

    /**
     * Runs on every popup close, including when the user reselects an entry. Each time, the
     * previous connection and timer are stopped and a new Tcp184Connection and timer are created.
     */
    private void modules_comboboxPopupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent evt) 
    {    
        // First check that what is being shown in the dropbox is actually a module,
        // the thing at index 0 is just a title
        if(modules_combobox.getSelectedIndex() ==0)
            return;
        
        // Drop the previous module's polling and link, so only one connection stays open
        if(timer1 != null)
            timer1.stop();
        if(module_connection != null)
            module_connection.close();
        
        // Take the "host:port" part after the last space of the selected entry
        ip_string = modules_combobox.getSelectedItem().toString().substring(modules_combobox.getSelectedItem().toString().lastIndexOf(" ") + 1);
        // Create the connection to the selected module's host and port
        module_connection = new Tcp184Connection(ip_string.substring(0,ip_string.lastIndexOf(":")), Integer.valueOf(ip_string.substring(ip_string.lastIndexOf(":") + 1)));
        
        // If we have connected to the module
        if(module_connection.connected)
        {
            // Now that we have connected, let's register and listen for notifications
            module_connection.registerForNotifications(this);
        
            // Now just to make sure all is good lets get some basic informatoin
            module_connection.getStatus();
            
            
            // Lets create a timer to run this routine and update the states, roughly every 300ms
            timer1 = new javax.swing.Timer(300, (java.awt.event.ActionEvent e) -> 
            {
                // Element 0 of each getCounterTimer result is shown as the counter and element 1
                // as the capture.
                int[] counter;
                      
// ************************** Get Relay States ***********************************************************************
                byte[] states = module_connection.getRelayStates((byte)1);
                 // Do a bitwise and operation to check the bit
                if(( states[4] & 0b00000001) != 0)
                    buttonRelay1.setBackground(on);
                else
                    buttonRelay1.setBackground(off);
                
                // Bits 0 to 3 of states[4] map to relays 1 to 4. Example: 0x05 means relays 1 and
                // 3 are on. The background color, not the toggle's selected state, shows the
                // module state.
                if(( states[4] & 0b00000010) != 0)
                    buttonRelay2.setBackground(on);
                else
                    buttonRelay2.setBackground(off);

                if(( states[4] & 0b00000100) != 0)
                    buttonRelay3.setBackground(on);
                else
                    buttonRelay3.setBackground(off);
                
                if(( states[4] & 0b00001000) != 0)
                    buttonRelay4.setBackground(on);
                else
                    buttonRelay4.setBackground(off);
              
// ************************** Get IO States **************************************************************************
                states = module_connection.getIOs((byte)1);
                // Bits 0 to 7 of states[1] map to inputs 1 to 8. Example: 0x81 ticks inputs 1 and
                // 8. setSelected does not fire ActionEvents, so these updates never trigger
                // checkbox_action.
                if(( states[1] & 0b00000001) != 0)
                    checkBoxIO1.setSelected(true);
                else
                    checkBoxIO1.setSelected(false);
                
                if(( states[1] & 0b00000010) != 0)
                    checkBoxIO2.setSelected(true);
                else
                    checkBoxIO2.setSelected(false);

                if(( states[1] & 0b00000100) != 0)
                    checkBoxIO3.setSelected(true);
                else
                    checkBoxIO3.setSelected(false);
                
                if(( states[1] & 0b00001000) != 0)
                    checkBoxIO4.setSelected(true);
                else
                    checkBoxIO4.setSelected(false);
               
                if(( states[1] & 0b00010000) != 0)
                    checkBoxIO5.setSelected(true);
                else
                    checkBoxIO5.setSelected(false);
                
                if(( states[1] & 0b00100000) != 0)
                    checkBoxIO6.setSelected(true);
                else
                    checkBoxIO6.setSelected(false);

                if(( states[1] & 0b01000000) != 0)
                    checkBoxIO7.setSelected(true);
                else
                    checkBoxIO7.setSelected(false);
                
                if(( states[1] & 0b10000000) != 0)
                    checkBoxIO8.setSelected(true);
                else
                    checkBoxIO8.setSelected(false);
                
// ************************* Get all Timer/Counters and captures *****************************************************                
                counter = module_connection.getCounterTimer((byte)1);
                // Values are printed as signed ints, so a count above Integer.MAX_VALUE would show
                // as negative.
                labelCounter1.setText("Counter 1 : " + String.valueOf(counter[0]));
                labelCapture1.setText("Capture 1 : " + String.valueOf(counter[1]));
                
                counter = module_connection.getCounterTimer((byte)2);
                labelCounter2.setText("Counter 2 : " + String.valueOf(counter[0]));
                labelCapture2.setText("Capture 2 : " + String.valueOf(counter[1]));
                
                counter = module_connection.getCounterTimer((byte)3);
                labelCounter3.setText("Counter 3 : " + String.valueOf(counter[0]));
                labelCapture3.setText("Capture 3 : " + String.valueOf(counter[1]));
                
                counter = module_connection.getCounterTimer((byte)4);
                labelCounter4.setText("Counter 4 : " + String.valueOf(counter[0]));
                labelCapture4.setText("Capture 4 : " + String.valueOf(counter[1]));
                
                counter = module_connection.getCounterTimer((byte)5);
                labelCounter5.setText("Counter 5 : " + String.valueOf(counter[0]));
                labelCapture5.setText("Capture 5 : " + String.valueOf(counter[1]));
                
                counter = module_connection.getCounterTimer((byte)6);
                labelCounter6.setText("Counter 6 : " + String.valueOf(counter[0]));
                labelCapture6.setText("Capture 6 : " + String.valueOf(counter[1]));
                
                counter = module_connection.getCounterTimer((byte)7);
                labelCounter7.setText("Counter 7 : " + String.valueOf(counter[0]));
                labelCapture7.setText("Capture 7 : " + String.valueOf(counter[1]));
                
                counter = module_connection.getCounterTimer((byte)8);
                labelCounter8.setText("Counter 8 : " + String.valueOf(counter[0]));
                labelCapture8.setText("Capture 8 : " + String.valueOf(counter[1]));
              
            });
            
            
           // Lastly start the timer
           timer1.start(); 

            
        }
        
    }                                                           

    /**
     * Called through NotificationInterface after registerForNotifications. module_connection is
     * assigned before registration, so it is non-null here.
     */
    @Override
    public void networkError(String error) 
    {
        
        // The timer is stopped before close() so no further tick polls a closed connection. It is
        // null if no connect has succeeded yet.
        if(timer1 != null)
            timer1.stop();  // Stop the timer from running as we no longer know the state
        
        module_connection.close();
  
        // Calling javax.swing.SwingUtilities.invokeLater will run your
        // GUI code in the Swing thread event queue. 
        javax.swing.SwingUtilities.invokeLater(new Runnable(){
            @Override
            public void run() 
            {
                // A null parent centers the dialog on screen. The call blocks until it is
                // dismissed, then the program exits with status 0.
                JOptionPane.showOptionDialog(null, error, "Test", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, null, null);
                System.exit(0);
            }        
        });
        
    }

    public static void main(String args[]) 
    {
        
        try 
        {
            // The first look-and-feel named "Nimbus" wins. If none is installed, the default look
            // is kept.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } 
        catch (ClassNotFoundException ex)
        {
            // Look-and-feel failures are only logged; startup continues with the default look.
            java.util.logging.Logger.getLogger(Tcp184ui.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } 
        catch (InstantiationException ex) 
        {
            java.util.logging.Logger.getLogger(Tcp184ui.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } 
        catch (IllegalAccessException ex) 
        {
            java.util.logging.Logger.getLogger(Tcp184ui.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } 
        catch (javax.swing.UnsupportedLookAndFeelException ex) 
        {
            java.util.logging.Logger.getLogger(Tcp184ui.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }

        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new Runnable() 
        {
            @Override
            public void run() 
            {
                // The frame is built and shown on the Swing event thread, as Swing requires for
                // component creation.
                new Tcp184ui().setVisible(true);
            }
        });
    }

}
