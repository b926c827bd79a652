package cn.oblevio.component.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExcelUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** 标题行 + 两行员工数据 */
	private static byte[] staffSheet(Workbook wb) throws Exception {
		Sheet sh = wb.createSheet("员工");
		Row title = sh.createRow(0);
		String[] titles = { "员工姓名", "内部工号", "员工生日", "在职", "提成", "备注" };
		for (int i = 0; i < titles.length; i++) {
			title.createCell(i).setCellValue(titles[i]);
		}
		CellStyle dateStyle = wb.createCellStyle();
		dateStyle.setDataFormat(wb.getCreationHelper().createDataFormat().getFormat("yyyy-mm-dd hh:mm"));

		Row r1 = sh.createRow(1);
		r1.createCell(0).setCellValue("  张三 ");
		r1.createCell(1).setCellValue(1001);
		r1.createCell(2).setCellValue(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("1990-05-17 08:30"));
		r1.getCell(2).setCellStyle(dateStyle);
		r1.createCell(3).setCellValue(true);
		r1.createCell(4).setCellValue(12.7);
		r1.createCell(5).setCellFormula("B2+1");

		Row r2 = sh.createRow(2);
		r2.createCell(0).setCellValue("李四");
		r2.createCell(5);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		wb.write(out);
		wb.close();
		return out.toByteArray();
	}

	private static void checkRows(List<Map<String, String>> rows) {
		assertEquals(2, rows.size());
		Map<String, String> r1 = rows.get(0);
		assertEquals("张三", r1.get("员工姓名"));
		assertEquals("1001", r1.get("内部工号"));
		assertEquals("1990-05-17", r1.get("员工生日"));
		assertEquals("true", r1.get("在职"));
		assertEquals("12", r1.get("提成"));
		assertEquals("B2+1", r1.get("备注"));
		Map<String, String> r2 = rows.get(1);
		assertEquals(2, r2.size());
		assertEquals("李四", r2.get("员工姓名"));
		assertEquals("", r2.get("备注"));
	}

	@Test
	public void importsXlsxFileAndXlsBytes() throws Exception {
		File xlsx = tmp.newFile("staff.xlsx");
		try (OutputStream out = new FileOutputStream(xlsx)) {
			out.write(staffSheet(new XSSFWorkbook()));
		}
		checkRows(ExcelUtils.imp(xlsx.getPath()));

		byte[] xls = staffSheet(new HSSFWorkbook());
		checkRows(ExcelUtils.imp(xls));
		checkRows(ExcelUtils.imp(new ByteArrayInputStream(xls)));
	}

	@Test
	public void numericTitleIsRejected() throws Exception {
		Workbook wb = new HSSFWorkbook();
		Row title = wb.createSheet().createRow(0);
		title.createCell(0).setCellValue("姓名");
		title.createCell(1).setCellValue(2024);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		wb.write(out);
		wb.close();
		try {
			ExcelUtils.imp(out.toByteArray());
			fail("numeric title accepted");
		} catch (RuntimeException expected) {
			assertEquals("标题数据类型错误，格式不正确。", expected.getMessage());
		}
	}
}
