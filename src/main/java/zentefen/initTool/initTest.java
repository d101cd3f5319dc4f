/*
 * Runs the team import and then the user import on one workbook, taken from the first argument or
 * a default path, and prints each failure report.
 */
package zentefen.initTool;

public class initTest {
	public static void main(String[] args) throws Exception {
		String file=args.length>0?args[0]:"E:\\uump2012.08.20.xls";
		String msg="";
		InitTeamTool initTeamTool = new InitTeamTool();
		msg = initTeamTool.initTeam(file);
		System.out.print(msg);
		InitUserTool initUserTool = new InitUserTool();
		msg = initUserTool.initUser(file);
		System.out.print(msg);
	}
}
