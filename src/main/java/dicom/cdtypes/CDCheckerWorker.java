/*
 * Runs a fresh CDChecker scan off the event thread and keeps the result for callers once done()
 * has run on the event thread.
 */
package dicom.cdtypes;

import dicom.SourceBrowseDialog;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

public class CDCheckerWorker extends SwingWorker<ArrayList<CDInfo>, Integer>
{
    /**
     * Stays null until done() has run, and also stays null when the worker was cancelled or the
     * scan threw.
     */
    private ArrayList<CDInfo> m_CDInfoList;

    @Override
    protected ArrayList<CDInfo> doInBackground() throws Exception
    {
        CDChecker checker = new CDChecker();
        checker.DoInitCheck();
        return checker.CDInfo();
    }

    @Override
    protected void done()
    {
        try
        {
            // get() does not wait here because doInBackground has already finished; it rethrows
            // any scan exception wrapped in an ExecutionException.
            m_CDInfoList = isCancelled() ? null : this.get();
        }
        catch (InterruptedException | ExecutionException ex)
        {
            Logger.getLogger(SourceBrowseDialog.class.getName()).log(Level.SEVERE, null, ex);
        }

        super.done();
    }

    public ArrayList<CDInfo> getCDInfoList()
    {
        return m_CDInfoList;
    }

}
