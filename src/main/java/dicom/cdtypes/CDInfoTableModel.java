/*
 * Shows a list of CDInfo as a two-column Swing table of disk name and detected type.
 */
package dicom.cdtypes;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class CDInfoTableModel extends AbstractTableModel
{
    private ArrayList<CDInfo> m_InfoArray = new ArrayList<CDInfo>();

    public void UpdateData(ArrayList<CDInfo> a_InfoArray)
    {
        // Stores the caller's list itself, not a copy, and tells attached views to reload all
        // rows.
        m_InfoArray = a_InfoArray;
        fireTableDataChanged();
    }
    
    @Override
    public String getColumnName(int col)
    {
       switch (col)
       {
            case 0: return "Removable Disk";
            case 1: return "CT System";
            default: return "<unknown>";
       }
    }

    @Override
    public int getRowCount()
    {
        return m_InfoArray.size();
    }

    @Override
    public int getColumnCount()
    {
        return 2;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        // Returns null for a row beyond the list instead of throwing.
        if(rowIndex >= m_InfoArray.size())
            return null;
        
        switch(columnIndex)
        {
            case 0 : return m_InfoArray.get(rowIndex).m_Name;
            case 1 : return m_InfoArray.get(rowIndex).m_Type;
        }
                
        // Any column other than 0 or 1 yields null.
        return null;
    }

}
