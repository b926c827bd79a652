/*
 * Reads the first sheet of an Excel workbook into a list of maps, one map per data row, keyed by
 * the text in row 0. The imp overloads differ only in where the bytes come from: a file path, a
 * caller's stream or a byte array. Each one passes them to WorkbookFactory, then hands the first
 * sheet to getTitles and after that to getData. getData depends on the title list from getTitles,
 * which it indexes by column number. Every cell value becomes a string, and progress and each cell
 * are printed to standard output.
 */
package cn.oblevio.component.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @ClassName: ExcelUtils
 * @Description: Excel工具类(基于Apache Poi)
 */
public class ExcelUtils {

	/**
	 * Date-formatted cells are written with this pattern, so any time of day is dropped: a cell
	 * holding 3 PM on some day yields only that day's date.
	 */
	public final static String yyyy_mm_dd = "yyyy-MM-dd";

	public final static String yyyy_mm_dd_hh_mm_ss = "yyyy-MM-dd HH:mm:ss";

	public static final Logger log = LoggerFactory.getLogger(ExcelUtils.class);

	/**
	 * 导入Excel表格
	 * 
	 * @param fileLocation：文件全路径+名称
	 * @return List<Map<String, String>> 每行数据的列名和内容的映射
	 * @throws IOException
	 * @throws FileNotFoundException
	 * @throws InvalidFormatException
	 */
	public static List<Map<String, String>> imp(String fileLocation)
			throws InvalidFormatException, FileNotFoundException, IOException {
		InputStream fis = new FileInputStream(fileLocation);
		Workbook wb;
		try {
			wb = WorkbookFactory.create(fis);
		} finally {
			// The stream is closed in finally right after WorkbookFactory.create, whether parsing
			// succeeds or throws.
			fis.close();
		}
		List<Map<String, String>> data = null;
		if (wb != null) {
			Sheet sh = wb.getSheetAt(0);
			List<String> titles = getTitles(sh);
			data = getData(titles, sh);
		}

		return data;
	}

	public static List<Map<String, String>> imp(InputStream in)
			throws InvalidFormatException, FileNotFoundException, IOException {
		// The caller's stream is wrapped but not closed here, so the caller keeps ownership and
		// must close it.
		Workbook wb = WorkbookFactory.create(new BufferedInputStream(in));
		List<Map<String, String>> data = null;
		if (wb != null) {
			Sheet sh = wb.getSheetAt(0);
			List<String> titles = getTitles(sh);
			data = getData(titles, sh);
		}

		return data;
	}

	public static List<Map<String, String>> imp(byte[] buf)
			throws InvalidFormatException, FileNotFoundException, IOException {
		// Follows the same path as the stream overload, fed from the array through a
		// ByteArrayInputStream.
		ByteArrayInputStream bis = new ByteArrayInputStream(buf);
		Workbook wb = WorkbookFactory.create(new BufferedInputStream(bis));
		List<Map<String, String>> data = null;
		if (wb != null) {
			Sheet sh = wb.getSheetAt(0);
			List<String> titles = getTitles(sh);
			data = getData(titles, sh);
		}

		return data;
	}

	/**
	 * 获取Excel的标题行的标题
	 * 
	 * @param sh
	 * @return List<String> 标题组
	 */
	private static List<String> getTitles(Sheet sh) {
		List<String> titles = new ArrayList<String>();
		// Row 0 must exist and hold only string cells; a numeric, formula, boolean or other typed
		// cell there aborts the import with a RuntimeException.
		Row titleRow = sh.getRow(0);
		// cellIterator visits only defined cells, so a title's list position matches its column
		// index only when titles start in the first column with no gaps.
		Iterator<Cell> titleColIter = titleRow.cellIterator();
		while (titleColIter.hasNext()) {
			Cell cell = titleColIter.next();
			if (cell.getCellType() == Cell.CELL_TYPE_STRING) {
				titles.add(cell.getStringCellValue());
			} else {
				throw new RuntimeException("标题数据类型错误，格式不正确。");
			}
		}

		return titles;
	}

	/**
	 * 获取Excel中的数据内容
	 * 
	 * @param titles
	 * @param sh
	 * @return List<Map<String, String>> 每行数据的列名和内容的映射
	 */
	private static List<Map<String, String>> getData(List<String> titles,
			Sheet sh) {
		System.out.println("Import Excel Data Start ...");
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();

		Iterator<Row> rowIter = sh.rowIterator();
		while (rowIter.hasNext()) {
			Row row = rowIter.next();
			int rowNum = row.getRowNum();
			// Row 0 is the title row already read by getTitles, so it is skipped here.
			if (rowNum == 0) {
				continue;
			}

			Iterator<Cell> colIter = row.cellIterator();
			Map<String, String> rowData = new HashMap<String, String>();
			while (colIter.hasNext()) {
				Cell cell = colIter.next();
				int dataType = cell.getCellType();
				int colNum = cell.getColumnIndex();
				String content = "";
				switch (cell.getCellType()) {
				case Cell.CELL_TYPE_NUMERIC:
					// A numeric cell with a date format is read as a Date, not as its serial
					// number.
					if (DateUtil.isCellDateFormatted(cell)) {
						DateFormat df = new SimpleDateFormat(yyyy_mm_dd);
						content = df.format(cell.getDateCellValue());
					} else {
						Double numericCellValue = cell.getNumericCellValue();
						if (numericCellValue != null) {
							// Truncation is toward zero, so -3.5 likewise becomes "-3".
							BigDecimal bi = new BigDecimal(
									numericCellValue.doubleValue());
							// longValue drops the fraction, so 12.7 becomes "12".
							content = String.valueOf(bi.longValue());
						}
					}
					break;
				case Cell.CELL_TYPE_STRING:
					String stringValue = cell.getStringCellValue();
					if (stringValue == null) {
						content = "";
					} else {
						content = stringValue.trim();
					}
					break;
				case Cell.CELL_TYPE_FORMULA:
					// Formula cells yield the formula text, such as SUM(A1:A3), not its computed
					// value.
					content = cell.getCellFormula();
					break;
				// Blank cells keep content as the empty string, so their title still appears in
				// the row map.
				case Cell.CELL_TYPE_BLANK:
					break;
				case Cell.CELL_TYPE_BOOLEAN:
					content = String.valueOf(cell.getBooleanCellValue());
					break;
				default:
					System.out.println("Can't Convert Type:" + cell.getCellType());
					break;
				}
				System.out.println("XLS::Cell(" + rowNum + "," + colNum + ") ["
						+ dataType + "] =>" + content);
				// Looks the title up by the cell's column index; a cell to the right of the last
				// title makes titles.get throw IndexOutOfBoundsException. Duplicate titles share
				// one key, so the later column overwrites the earlier one.
				rowData.put(titles.get(colNum), content);
			}
			// A row is added even if it had no cells, giving an empty map.
			result.add(rowData);
		}

		return result;
	}

	/**
	 * Imports a workbook from a fixed local path and prints four titled columns for each row;
	 * map.get gives null for a title the sheet lacks.
	 */
	public static void main(String[] args) throws InvalidFormatException,
			FileNotFoundException, IOException {
		String url = "D:\\Users\\demo\\Downloads\\222.xlsx";
		List<Map<String, String>> result = imp(url);

		if (!NullUtils.isEmpty(result)) {
			for (Map<String, String> map : result) {
				System.out.print("姓名:" + map.get("员工姓名") + ",");
				System.out.print("工号:" + map.get("内部工号") + ",");
				System.out.print("性别:" + map.get("员工性别") + ",");
				System.out.print("生日:" + map.get("员工生日") + ",");
				System.out.println();
			}
		}
	}
}
