package de.quasavik.sas.excel;

/**
 * Uebernimmt die Methoden aus der Klasse AbstractExcel.<br>
 */
public class AufrufAbstractExcelMethoden
    extends AbstractExcel
{

}
