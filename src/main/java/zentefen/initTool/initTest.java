package zentefen.initTool;

public class initTest {
	public static void main(String[] args) throws Exception {
		String file="E:\\uump2012.08.20.xls";
		String msg="";
		InitUserTool initUserTool = new InitUserTool();
		msg = initUserTool.initUser(file);
		System.out.print(msg);
	}
}
