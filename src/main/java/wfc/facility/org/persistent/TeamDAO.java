/*
 * Reads and writes team rows and keeps the team-containment table in step with them. Each live
 * team has a self row in that table, with teamId equal to ctId; addTeam and unDelTeam write it,
 * and delTeam removes it. delTeam refuses while member users or member teams still point at the
 * team, and then soft-deletes the row by renaming it and setting isDeleted. The query methods
 * build nested SQLComment conditions over the containment table to find top-level teams. Every
 * query method opens its own DBTrans from the helper and closes it in a finally block.
 */
package wfc.facility.org.persistent;

import java.sql.ResultSet;
import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import bravavan.sql.DBTrans;
import bravavan.sql.SQLComment;

import zentefen.platform.component.dao.DAOException;
import zentefen.platform.component.dao.DAOHelper;

import wfc.facility.org.common.MemberTeamInfo;
import wfc.facility.org.common.MemberUserInfo;
import wfc.facility.org.common.TeamInfo;
import wfc.facility.util.FilterList;
import wfc.facility.util.StrucFilter;


public class TeamDAO extends OrgDAO {
    private static final Log log = LogFactory.getLog(TeamDAO.class);

    public TeamDAO(Class infoClass, DAOHelper daoHelper) {
        super(infoClass, daoHelper);
    }

    public TeamDAO(DAOHelper daoHelper) {
        super(TeamInfo.class, daoHelper);
    }

    /**
     * Fills defaults before the duplicate check and insert: isDeleted becomes "0", and an empty or
     * null abbreviation takes the full name. The name check matches deleted rows too, but delTeam
     * renames those, so a deleted team's old name can be reused. A caller-supplied teamId is kept;
     * otherwise a new one is drawn from the helper and written back into teamInfo.
     */
    public String addTeam(TeamInfo teamInfo) throws DAOException {
        teamInfo.isDeleted = "0";
        if (teamInfo.teamAbbrName == null || teamInfo.teamAbbrName.compareTo("") == 0)
            teamInfo.teamAbbrName = teamInfo.teamName;
        if (teamInfo.teamName != null && this.getTeamByName(teamInfo.teamName) != null)
            throw new DAOException(new Exception("addTeam failed with duplicate name "));

        OrgDAOHelper daoHelper = (OrgDAOHelper) _daoHelper;
        TeamContainDAO tcDao = new TeamContainDAO(daoHelper.getInfoClass(daoHelper.getTeamContainInfoClassName()), daoHelper);

        String teamId = teamInfo.teamId;
        if (null == teamInfo.teamId) {
            teamId = _daoHelper.getId(TeamInfo.class);
            teamInfo.teamId = teamId;
        }

        insert(teamInfo);

        // The self row (teamId, teamId) must exist for the team to pass the t.st_team_id =
        // t.st_ct_id test in getOtherTeams.
        tcDao.addTeamContain(teamId, teamId);

        return teamId;
    }

    /**
     * A null teamName means the name is not being changed, so the existence and duplicate checks
     * are skipped. Renaming to the team's current name passes, because the lookup runs only when
     * the name differs. Returns the row count from update.
     */
    public int setTeam(TeamInfo teamInfo) throws DAOException {
        checkNotNullPara(teamInfo.teamId, "TeamId");

        if (teamInfo.teamName != null) {
            TeamInfo teamInfoOld = this.getTeam(teamInfo.teamId);
            if (teamInfoOld == null)
                throw new DAOException(new Exception("setTeam failed with no teamId found "));
            if (teamInfoOld.teamName.compareTo(teamInfo.teamName) != 0)
                if (this.getTeamByName(teamInfo.teamName) != null)
                    throw new DAOException(new Exception("setTeam failed with duplicate name "));
        }
        TeamInfo teamInfoCnd = (TeamInfo) this.getNewInfo();
        teamInfoCnd.teamId = teamInfo.teamId;
        // The key goes into the condition object, and teamId and isDeleted are then nulled on the
        // caller's object so that neither is sent as a new value. After the call the caller's
        // teamInfo no longer holds its id.
        teamInfo.teamId = null;
        teamInfo.isDeleted = null;
        return update(teamInfoCnd, teamInfo);
    }

    /**
     * Fails with a DAOException while any member user or member team row carries this teamId.
     * Otherwise it clears member, user-relation, team-relation and containment rows, then
     * soft-deletes the team row and returns update's row count.
     */
    public int delTeam(String teamId) throws DAOException {
        checkNotNullPara(teamId, "TeamId");

        OrgDAOHelper daoHelper = (OrgDAOHelper) _daoHelper;
        MemberUserDAO muDao = new MemberUserDAO(daoHelper.getInfoClass(daoHelper.getMemberUserInfoClassName()), daoHelper);
        MemberUserInfo muInfo = (MemberUserInfo) muDao.getNewInfo();
        muInfo.teamId = teamId;
        if (muDao.select(muInfo).size() > 0)
            throw new DAOException(new Exception("delete team with member user failed"));

        MemberTeamDAO mtDao = new MemberTeamDAO(daoHelper.getInfoClass(daoHelper.getMemberTeamInfoClassName()), daoHelper);
        MemberTeamInfo mtInfo = (MemberTeamInfo) mtDao.getNewInfo();
        mtInfo.teamId = teamId;
        if (mtDao.select(mtInfo).size() > 0)
            throw new DAOException(new Exception("delete team with member team failed"));

        mtDao.delMember(teamId);

        UserRelationDAO urDao = new UserRelationDAO(daoHelper.getInfoClass(daoHelper.getUserRelationInfoClassName()), daoHelper);
        urDao.delRelationTeam(teamId);

        TeamRelationDAO trDao = new TeamRelationDAO(daoHelper.getInfoClass(daoHelper.getTeamRelationInfoClassName()), daoHelper);
        trDao.delRelation(teamId);
        trDao.delRelationTeam(teamId);

        TeamContainDAO tcDao = new TeamContainDAO(daoHelper.getInfoClass(daoHelper.getTeamContainInfoClassName()), daoHelper);
        // Removes containment rows where this team is the ctId, and then its own rows, including
        // the self row, so it drops out of every top-team query.
        tcDao.delTeamContainByCt(teamId);
        tcDao.delTeamContain(teamId);

        TeamInfo teamInfoOld = this.getTeam(teamId);
        TeamInfo teamInfoCnd = (TeamInfo) this.getNewInfo();
        teamInfoCnd.teamId = teamId;
        TeamInfo teamInfo = (TeamInfo) this.getNewInfo();
        // The old name is read before the update and kept inside the new one. Team "T7" named
        // "Sales" becomes "T7(Deleted)Sales", which frees "Sales" for addTeam and setTeam. With no
        // stored row, Java string concatenation gives "T7(Deleted)null".
        teamInfo.teamName = teamId + "(Deleted)" + (teamInfoOld == null ? null : teamInfoOld.teamName);
        teamInfo.isDeleted = "1";
        return update(teamInfoCnd, teamInfo);
    }

    /**
     * Restores the self containment row and sets isDeleted back to "0", but leaves the "(Deleted)"
     * name from delTeam in place. Returns 0 whatever update reports.
     */
    public int unDelTeam(String teamId) throws DAOException {
        checkNotNullPara(teamId, "teamId");

        TeamInfo teamInfoCnd = (TeamInfo) this.getNewInfo();
        teamInfoCnd.teamId = teamId;
        TeamInfo teamInfo = (TeamInfo) this.getNewInfo();
        teamInfo.isDeleted = "0";

        OrgDAOHelper daoHelper = (OrgDAOHelper) _daoHelper;
        TeamContainDAO tcDao = new TeamContainDAO(daoHelper.getInfoClass(daoHelper.getTeamContainInfoClassName()), daoHelper);

        tcDao.addTeamContain(teamId, teamId);

        update(teamInfoCnd, teamInfo);

        return 0;
    }

    /**
     * Looks the team up by id alone, so deleted rows are returned too. Gives the first match, or
     * null when there is none.
     */
    public TeamInfo getTeam(String teamId) throws DAOException {
        checkNotNullPara(teamId, "TeamId");
        TeamInfo teamInfo = null;

        TeamInfo teamInfoCnd = (TeamInfo) this.getNewInfo();
        teamInfoCnd.teamId = teamId;
        ArrayList al = select(teamInfoCnd);
        if (al.size() > 0) {
            teamInfo = (TeamInfo) al.get(0);
        }
        return teamInfo;
    }

    /**
     * Matches on name alone, whatever isDeleted holds, and returns the first row or null. addTeam
     * and setTeam rely on this for their uniqueness checks.
     */
    public TeamInfo getTeamByName(String teamName) throws DAOException {
        TeamInfo teamInfo = null;
        checkNotNullPara(teamName, "teamName");

        TeamInfo teamInfoCnd = (TeamInfo) this.getNewInfo();
        teamInfoCnd.teamName = teamName;
        ArrayList al = select(teamInfoCnd);
        if (al.size() > 0) {
            teamInfo = (TeamInfo) al.get(0);
        }
        return teamInfo;
    }

    /**
     * Returns teams whose teamId is among the values of column field, drawn from rows that
     * filterIn selects. The first filter's infoName picks which info type the subquery reads. A
     * null teamFilter adds no extra team conditions. An empty or null filterIn fails inside the
     * try and is rethrown as a DAOException.
     */
    public ArrayList getTeamsInCondition(String field, FilterList filterIn, FilterList teamFilter)
            throws DAOException {

        DBTrans trans = _daoHelper.getDBTrans();
        if (teamFilter == null) teamFilter = new FilterList();
        SQLComment scSub, scIn, sc;
        ArrayList al;
        try {
            scSub = filterIn.getSQLComment(((StrucFilter) filterIn.get(0)).infoName,
                    _daoHelper.getConversionRule());
            scSub.hideFields();
            scSub.showField(field);
            scIn = new SQLComment(_infoClass.newInstance(), _daoHelper.getConversionRule());
            scIn.hideCndFields();
            scIn.appendCndFieldIn("teamId", scSub);
            sc = teamFilter.getSQLComment(_infoClass.getName(),
                    _daoHelper.getConversionRule());
            // When the team filter yields no SQLComment, an unconditioned team query is made so
            // the IN clause has something to attach to.
            if (sc == null) {
                sc = new SQLComment(_infoClass.newInstance(),
                        _daoHelper.getConversionRule());
                sc.hideCndFields();
            }
            sc.appendCndSQLComment(scIn, 0);
            al = trans.select(sc);
            log.debug(trans.getSQLSyntax());
        } catch (Exception e) {
            e.printStackTrace();
            if (trans != null) log.error(trans.getSQLSyntax());
            throw new DAOException(e);
        } finally {
            _daoHelper.closeDBTrans(trans);
        }
        return al;
    }

    /**
     * Builds three nested queries. comNotIn collects every ctId found in a non-self containment
     * row. comUpTeams keeps the teamIds of rows whose ctId equals the argument and whose teamId is
     * not in comNotIn. The outer query returns live teams whose id is in comUpTeams.
     */
    public ArrayList getTopTeams(String teamId) throws DAOException {
        ArrayList result = new ArrayList();
        DBTrans trans = _daoHelper.getDBTrans();
        try {
            OrgDAOHelper daoHelper = (OrgDAOHelper) _daoHelper;
            TeamDAO dao = new TeamDAO(daoHelper.getInfoClass(daoHelper.getTeamInfoClassName()), daoHelper);

            SQLComment comNotIn = new SQLComment(daoHelper.getInfoClass(daoHelper.getTeamContainInfoClassName()).newInstance(), daoHelper.getConversionRule());
            comNotIn.hideFields();
            comNotIn.showField("ctId");
            comNotIn.hideCndFields();
            comNotIn.appendCondition("st_team_Id <> st_ct_Id");

            SQLComment comUpTeams = new SQLComment(daoHelper.getInfoClass(daoHelper.getTeamContainInfoClassName()).newInstance(), daoHelper.getConversionRule());
            comUpTeams.hideFields();
            comUpTeams.showField("teamId");
            comUpTeams.hideCndFields();
            comUpTeams.appendCndField("ctId", "=", teamId);
            // Passes true, the same flag getTeamsNotInCondition uses, which excludes the comNotIn
            // ids; the outer query at 215 passes false to include its set.
            comUpTeams.appendCndFieldIn("teamId", comNotIn, true);

            SQLComment sc = new SQLComment(_infoClass.newInstance(), _daoHelper.getConversionRule());
            sc.hideCndFields();
            sc.appendCndField("isDeleted", "=", "0");
            sc.appendCndFieldIn("teamId", comUpTeams, false);

            result = trans.select(sc);
            log.debug(trans.getSQLSyntax());

            // With no match, the list falls back to the team itself, as fetched by getTeam. If
            // that id has no row, the list holds a single null.
            if (result.size() == 0) {
                result.add(dao.getTeam(teamId));
            }
        } catch (Exception e) {
            log.error("getTopTeams Exception : " + trans.getSQLSyntax());
            throw new DAOException(e);
        } finally {
            _daoHelper.closeDBTrans(trans);
        }
        return result;
    }

    /**
     * Finds live teams with nTopTeam equal to 0 whose id has a self row and never appears as
     * st_ct_id in a non-self containment row, narrowed by the optional filter. Any exception is
     * logged and gives an empty list instead of a DAOException.
     */
    public ArrayList getOtherTeams(FilterList filter) throws DAOException {
        ArrayList result = new ArrayList();
        DBTrans trans = _daoHelper.getDBTrans();
        try {
            OrgDAOHelper daoHelper = (OrgDAOHelper) _daoHelper;
            new TeamDAO(daoHelper.getInfoClass(daoHelper.getTeamInfoClassName()), daoHelper);

            // ids of teams that no other team contains
            String SQL = "select t.st_team_id from zentefen_org_team_contain t ";
            SQL += "Where t.st_team_id = t.st_ct_id And Not Exists (";
            SQL += "select t2.* from zentefen_org_team_contain t2 ";
            SQL += "Where t2.st_team_id <> t2.st_ct_id And t2.st_ct_id = t.st_team_id)";

            // Reads the whole id list into memory and closes the ResultSet before the second query
            // runs on the same transaction.
            ResultSet rs = trans.execSQLWithReturn(SQL);
            ArrayList otherTeamsId = new ArrayList();
            while (rs.next()) {
                otherTeamsId.add(rs.getString("st_team_id"));
            }

            rs.close();

            SQLComment sc = new SQLComment(_infoClass.newInstance(), _daoHelper.getConversionRule());
            sc.hideCndFields();
            sc.appendCndField("isDeleted", "=", "0");
            sc.appendCndField("nTopTeam", "=", new Long(0));
            sc.appendCndFieldIn("teamId", otherTeamsId);

            if (filter != null) {
                SQLComment comFilter = filter.getSQLComment(_infoClass.getName(), _daoHelper.getConversionRule());
                if (comFilter != null) {
                    sc.appendCndSQLComment(comFilter, 0);
                }
            }

            result = trans.select(sc);
            log.debug(trans.getSQLSyntax());

            if (result == null)
                result = new ArrayList();
        } catch (Exception e) {
            log.error(e);
            log.error(trans.getSQLSyntax());
            return new ArrayList();

        } finally {
            _daoHelper.closeDBTrans(trans);
        }
        return result;
    }

    /**
     * Mirrors getTeamsInCondition, but passes true to appendCndFieldIn, so it keeps teams whose
     * teamId is absent from the field values that filterNotIn selects.
     */
    public ArrayList getTeamsNotInCondition(String field, FilterList filterNotIn, FilterList teamFilter)
            throws DAOException {

        DBTrans trans = _daoHelper.getDBTrans();
        if (teamFilter == null) teamFilter = new FilterList();
        SQLComment scSub, scIn, sc;
        ArrayList al;
        try {
            scSub = filterNotIn.getSQLComment(((StrucFilter) filterNotIn.get(0)).infoName,
                    _daoHelper.getConversionRule());
            scSub.hideFields();
            scSub.showField(field);
            scIn = new SQLComment(_infoClass.newInstance(), _daoHelper.getConversionRule());
            scIn.hideCndFields();
            scIn.appendCndFieldIn("teamId", scSub, true);
            sc = teamFilter.getSQLComment(_infoClass.getName(),
                    _daoHelper.getConversionRule());
            if (sc == null) {
                sc = new SQLComment(_infoClass.newInstance(),
                        _daoHelper.getConversionRule());
                sc.hideCndFields();
            }
            sc.appendCndSQLComment(scIn, 0);
            al = trans.select(sc);
            log.debug("getTeamsNotInCondition = " + trans.getSQLSyntax());
        } catch (Exception e) {
            e.printStackTrace();
            if (trans != null) log.error(trans.getSQLSyntax());
            throw new DAOException(e);
        } finally {
            _daoHelper.closeDBTrans(trans);
        }
        return al;
    }

    /**
     * Applies the same containment test as getTopTeams without pinning ctId. The result is every
     * live team whose id never appears as ctId in a non-self row, limited to one teamGroup when
     * group is non-null.
     */
    public ArrayList getTopTeamsByGroup(String group) throws DAOException {
        ArrayList result = new ArrayList();
        DBTrans trans = _daoHelper.getDBTrans();
        try {
            OrgDAOHelper daoHelper = (OrgDAOHelper) _daoHelper;
            new TeamDAO(daoHelper.getInfoClass(daoHelper.getTeamInfoClassName()), daoHelper);

            SQLComment comNotIn = new SQLComment(daoHelper.getInfoClass(daoHelper.getTeamContainInfoClassName()).newInstance(), daoHelper.getConversionRule());
            comNotIn.hideFields();
            comNotIn.showField("ctId");
            comNotIn.hideCndFields();
            comNotIn.appendCondition("st_team_Id <> st_ct_Id");

            SQLComment comUpTeams = new SQLComment(daoHelper.getInfoClass(daoHelper.getTeamContainInfoClassName()).newInstance(), daoHelper.getConversionRule());
            comUpTeams.hideFields();
            comUpTeams.showField("teamId");
            comUpTeams.hideCndFields();
            comUpTeams.appendCndFieldIn("teamId", comNotIn, true);

            SQLComment sc = new SQLComment(_infoClass.newInstance(), _daoHelper.getConversionRule());
            sc.hideCndFields();
            if (group != null) {
                sc.appendCndField("teamGroup", "=", group);
            }
            sc.appendCndField("isDeleted", "=", "0");
            sc.appendCndFieldIn("teamId", comUpTeams, false);
            // Orders by teamGroup and then by nTeamOrder, each with sort flag 0.
            sc.setSortField("teamGroup", 0);
            sc.setSortField("nTeamOrder", 0);

            result = trans.select(sc);
            log.debug(trans.getSQLSyntax());
            if (result.size() == 0) {
                result = new ArrayList();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (trans != null) log.error(trans.getSQLSyntax());
            throw new DAOException(e);
        } finally {
            _daoHelper.closeDBTrans(trans);
        }
        return result;
    }

    /**
     * Builds the helper by its class name and runs getOtherTeams with no filter; the result is
     * discarded.
     */
    public static void main(String[] args) throws Exception {
        OrgDAOHelper orgDAOHelper = OrgDAOHelper.getInstance("wfc.facility.org.persistent.OrgDAOHelper");
        TeamDAO teamDao = new TeamDAO(orgDAOHelper.getInfoClass(orgDAOHelper.getTeamInfoClassName()), orgDAOHelper);
        teamDao.getOtherTeams(null);
    }
}
