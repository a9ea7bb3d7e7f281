/*
 * Runs the island screen, where the player looks over owned ships, buys ships at the market, sells
 * goods and pays for repairs and upgrades. All of its state is static and is driven by the touch
 * and draw callbacks. create must run once to allocate the buttons before onSurfaceChanged lays
 * them out, and show resets the selection and page each time the screen opens. onActionDown arms
 * the buttons on the current page and onActionUp acts on them; actions that move money or items
 * only open a PROMPT overlay, and its Yes branch makes the change using costs and target values
 * that the upgrade helpers left in shared statics. draw paints the 2D interface and draw3D paints
 * the selected ship model.
 */
package com.tordanor.piratesfree.game;

import android.opengl.GLES10;

import com.tordanor.piratesfree.Pirates;
import com.tordanor.piratesfree.engine.SSButton;
import com.tordanor.piratesfree.engine.SSFont;
import com.tordanor.piratesfree.engine.SSRenderer;
import com.tordanor.piratesfree.engine.SSShape;
import com.tordanor.piratesfree.engine.SSSprite;
import com.tordanor.piratesfree.engine.Vector2;

public final class CIslandUI
{
	/**
	 * Indices into Buttons; NUM_BUTTONS must stay one more than the largest index or the array is
	 * too short for it.
	 */
	private static final int BTN_RESUME	= 0;
	private static final int BTN_SHIPS	= 1;
	private static final int BTN_BUY_SHIP	= 2;
	/**
	 * Second way into the market: a button centred on the ships page that is only live when no
	 * ship is selected.
	 */
	private static final int BTN_BUY_SHIP2	= 3;
	private static final int BTN_GOODS		= 4;
	private static final int BTN_LEFT		= 5;
	private static final int BTN_RIGHT		= 6;
	/**
	 * BTN_RIGHT2 and BTN_SELL2 are the goods-page copies of BTN_RIGHT and BTN_SELL, placed against
	 * the screen edge because the goods page has no right-hand panel.
	 */
	private static final int BTN_RIGHT2	= 7;
	private static final int BTN_BUY		= 8;
	private static final int BTN_SELL		= 9;
	private static final int BTN_SELL2		= 10;
	private static final int BTN_UPGRADE_ARMOR	= 11;
	private static final int BTN_UPGRADE_NUM_CANNONS	= 12;
	private static final int BTN_UPGRADE_CANNON_POWER	= 13;
	private static final int BTN_UPGRADE_CANNON_AMMO	= 14;
	private static final int BTN_PROMPT_YES	= 15;
	private static final int BTN_PROMPT_NO	= 16;
	private static final int NUM_BUTTONS	= 17;
	
	/**
	 * Page ids. BUY_SHIP, declared with the prices, is the ship market page. PROMPT is an
	 * overlay, and the page under it is kept in BackPage, which is -1 while no prompt is open.
	 */
	private static final int SHIPS	= 0;
	private static final int GOODS	= 2;
	private static final int PROMPT	= 3;
	
	/**
	 * Coin prices. The two _FULL prices are what a full refill or repair costs for a ship whose
	 * maximum equals CShipInfo.MAX_AMMO or MAX_ARMOR; ships with a smaller maximum pay
	 * proportionally less.
	 */
	private static final int COST_CANNON	= 500;
	private static final int COST_CANNON_POWER	= 300;
	private static final int COST_CANNON_AMMO_FULL	= 1200;
	private static final int COST_REPAIR_FULL	= 1200;
	/**
	 * Page ids are compared by value, so this must stay distinct from SHIPS, GOODS and PROMPT.
	 */
	private static final int BUY_SHIP	= 1;
	
	/**
	 * Price of the pending action. The upgrade helpers write it only when called with true; the
	 * prompt text, the no-money messages and the Yes handler read it later, so the draw-time
	 * checks, which pass false, leave it alone.
	 */
	private static int ActionCost;
	/**
	 * Armor and ammo values the ship takes once the pending repair or refill is confirmed,
	 * computed together with ActionCost.
	 */
	private static float UpgradeArmorVal;
	private static int UpgradeCannonAmmoVal;
	
	// Upgrade check results; 0 means the upgrade is possible
	private static final int UPGRADEERR_FULL	= 1;
	private static final int UPGRADEERR_NOMONEY	= 2;
	
	private static int CurPage = 0;
	private static int BackPage = -1;

	/**
	 * Each selection is kept as an element plus its index, and an index of -1 means there was
	 * nothing to select. After the last item of a list is sold the index becomes -1 while the
	 * element field can still point at the sold item, until draw clears it.
	 */
	private static CShipObjPlayer CurPlayerShip;
	private static int CurPlayerShipInd;
	private static CShipObjSelling CurSellingShip;
	private static int CurSellingShipInd;
	private static CSaveGoods CurGood;
	private static int CurGoodInd;
	/**
	 * Button that opened the prompt; the Yes and No handlers and draw use it to tell which action
	 * is being confirmed.
	 */
	private static int PromptButton = -1;

	/**
	 * X of the left edge of the right-hand attribute panel, set by initButtons; the arrows and the
	 * buy and sell buttons are placed against it, and the meter is centred between it and the
	 * screen edge.
	 */
	public static float RightMargin;
	
	/**
	 * Half the meter texture width; setShipFrame sets it and draw reuses it to find the meter
	 * centre.
	 */
	public static float MovemeterRadius;

	/**
	 * Three-vertex shape drawn as one filled triangle whose corners mark acceleration, max speed
	 * and handling.
	 */
	private static SSShape MovemeterVertices = new SSShape();
	
	/**
	 * Directions of the three meter axes, about 120 degrees apart. A stat at its maximum puts its
	 * corner this vector times MovemeterRadius from the centre.
	 */
	private static Vector2 AccelerationRad	= new Vector2(0.0f, -0.950f);
	private static Vector2 MaxSpeedRad	= new Vector2(-0.797f, 0.460f);
	private static Vector2 HandlingRad	= new Vector2(0.797f, 0.460f);

	/**
	 * Set after every confirmed sale, purchase, repair or upgrade and cleared by show; while it is
	 * set, leaving the screen first asks whether to save.
	 */
	private static boolean Changed = false;

	private static SSButton[] Buttons = new SSButton[NUM_BUTTONS];
	
	/**
	 * Allocates the buttons and the triangle shape; this must run before onSurfaceChanged and
	 * show, which both use Buttons and MovemeterVertices.
	 */
	public static void create()
	{
		for (int i = 0; i < NUM_BUTTONS; i ++)
			Buttons[i] = new SSButton();
		MovemeterVertices.create(3, false, false);
	}

	/**
	 * Lays the buttons out again for the new screen size, then lets CShipFrame adjust to it.
	 */
	public static void onSurfaceChanged()
	{
		initButtons();
		
		CShipFrame.onSurfaceChanged();
	}
	
	/**
	 * Positions every button from the current screen size and the CUI margins and textures. The
	 * left column stacks resume, ships, market and goods downward, each one button height plus
	 * BtnMarginX2 below the previous one.
	 */
	private static void initButtons()
	{
		// Computed first because the arrow, buy and sell buttons below are positioned against it.
		RightMargin = SSRenderer.ScreenSize.X - CUI.TexBtnBckg3.Width;
		
		float x = CUI.BtnMargin;
		float y = CUI.TopMargin + CUI.BtnMargin;
		Buttons[BTN_RESUME].init(x, y, CUI.TexBtnStart, SSButton.ALIGN_TOPLEFT);
		y += Buttons[BTN_RESUME].height() + CUI.BtnMarginX2;
		Buttons[BTN_SHIPS].init(x, y, CUI.TexBtnShips, SSButton.ALIGN_TOPLEFT);
		y += Buttons[BTN_SHIPS].height() + CUI.BtnMarginX2;
		Buttons[BTN_BUY_SHIP].init(x, y, CUI.TexBtnBuyShip, SSButton.ALIGN_TOPLEFT);
		y += Buttons[BTN_BUY_SHIP].height() + CUI.BtnMarginX2;
		Buttons[BTN_GOODS].init(x, y, CUI.TexBtnGoods, SSButton.ALIGN_TOPLEFT);
		y += Buttons[BTN_GOODS].height() + CUI.BtnMarginX2;
		
		// Arrows sit 45% of the way down the area below TopMargin. BTN_RIGHT is against the panel
		// edge and BTN_RIGHT2 against the screen edge.
		x = CUI.LeftMargin + CUI.BtnMargin;
		y = CUI.TopMargin + (SSRenderer.ScreenSize.Y - CUI.TopMargin) * 0.45f;
		Buttons[BTN_LEFT].init(x, y, CUI.TexBtnLeft, SSButton.ALIGN_MIDLEFT);
		x = RightMargin - CUI.BtnMargin;
		Buttons[BTN_RIGHT].init(x, y, CUI.TexBtnRight, SSButton.ALIGN_MIDRIGHT);
		x = SSRenderer.ScreenSize.X - CUI.BtnMargin;
		Buttons[BTN_RIGHT2].init(x, y, CUI.TexBtnRight, SSButton.ALIGN_MIDRIGHT);
		
		// Buy and sell share one bottom-right spot; they never show together, because buy belongs
		// to the market page and sell to the ships page.
		x = RightMargin - CUI.BtnMargin;
		y = SSRenderer.ScreenSize.Y - CUI.BtnMargin;
		Buttons[BTN_BUY].init(x, y, CUI.TexBtnBuy, SSButton.ALIGN_BOTTOMRIGHT);
		Buttons[BTN_SELL].init(x, y, CUI.TexBtnSell, SSButton.ALIGN_BOTTOMRIGHT);
		x = SSRenderer.ScreenSize.X - CUI.BtnMargin;
		Buttons[BTN_SELL2].init(x, y, CUI.TexBtnSell, SSButton.ALIGN_BOTTOMRIGHT);
		
		// Upgrade buttons start left of an attribute icon and its six ticks and step down by five
		// BtnMargins, the same row spacing draw uses for the attribute rows, so each button lines
		// up with its row.
		x = SSRenderer.ScreenSize.X - CUI.BtnMargin - CUI.TexAttrArmor.Width * 2.1f - CUI.TexAttrTickWhite.Width * 6.5f;
		y = CUI.TopMargin + CUI.BtnMargin;
		Buttons[BTN_UPGRADE_ARMOR].init(x, y, CUI.TexBtnUpgrade, SSButton.ALIGN_TOPLEFT, true, CUI.TexBtnUpgrade.Width * 0.2f);
		y += CUI.BtnMargin * 5.0f;
		Buttons[BTN_UPGRADE_NUM_CANNONS].init(x, y, CUI.TexBtnUpgrade, SSButton.ALIGN_TOPLEFT, true, CUI.TexBtnUpgrade.Width * 0.2f);
		y += CUI.BtnMargin * 5.0f;
		Buttons[BTN_UPGRADE_CANNON_POWER].init(x, y, CUI.TexBtnUpgrade, SSButton.ALIGN_TOPLEFT, true, CUI.TexBtnUpgrade.Width * 0.2f);
		y += CUI.BtnMargin * 5.0f;
		Buttons[BTN_UPGRADE_CANNON_AMMO].init(x, y, CUI.TexBtnUpgrade, SSButton.ALIGN_TOPLEFT, true, CUI.TexBtnUpgrade.Width * 0.2f);
		
		// Yes and No sit on either side of the screen centre, two font heights below it and under
		// the two prompt lines that draw places above the centre.
		x = SSRenderer.ScreenCenter.X - CUI.BtnMarginX2;
		y = SSRenderer.ScreenCenter.Y + CUI.Font1.getSize(1.000f) * 2.0f;
		Buttons[BTN_PROMPT_YES].init(x, y, CUI.TexBtnYes, SSButton.ALIGN_TOPRIGHT);
		x = SSRenderer.ScreenCenter.X + CUI.BtnMarginX2;
		Buttons[BTN_PROMPT_NO].init(x, y, CUI.TexBtnNo, SSButton.ALIGN_TOPLEFT);
		
		// Centred in the content area one font height below its middle, under the no-ships hint
		// that draw prints there.
		Buttons[BTN_BUY_SHIP2].init((CUI.LeftMargin + SSRenderer.ScreenSize.X) / 2.0f, (CUI.TopMargin + SSRenderer.ScreenSize.Y) / 2.0f + CUI.Font1.getSize(1.000f), CUI.TexBtnBuyShip, SSButton.ALIGN_TOPCENTER);
	}

	/**
	 * Selects the active ship if there is one, else the last owned ship. If PlayerShip is set but
	 * absent from PlayerShips, lastIndexOf gives -1 and the ships page then treats the selection
	 * as empty. The market and goods lists start at their first entry.
	 */
	public static void show()
	{
		CurPlayerShip = null;
		CurPlayerShipInd = -1;
		if (CGame.PlayerShip != null)
		{
			CurPlayerShip = CGame.PlayerShip;
			CurPlayerShipInd = CGame.PlayerShips.lastIndexOf(CurPlayerShip);
		}
		else if (CGame.PlayerShips.size() > 0)
		{
			CurPlayerShipInd = CGame.PlayerShips.size() - 1;
			CurPlayerShip = CGame.PlayerShips.get(CurPlayerShipInd);
		}

		CurSellingShip = null;
		CurSellingShipInd = -1;
		if (CGame.SellingShips.size() > 0)
		{
			CurSellingShip = CGame.SellingShips.get(0);
			CurSellingShipInd = 0;
		}

		CurGood = null;
		CurGoodInd = -1;
		if (CGame.Goods.size() > 0)
		{
			CurGood = CGame.Goods.get(0);
			CurGoodInd = 0;
		}
		
		// CurPage must be set before setShipFrame, which only fills the meter for the page it
		// finds.
		CurPage = SHIPS;
		BackPage = -1;
		
		setShipFrame();
		
		// A fresh visit starts unchanged, so leaving straight away skips the save prompt.
		Changed = false;
		
		Pirates.showInterstitialAd();
	}
	
	/**
	 * Loads the selected ship of the current page into CShipFrame and, if that call returns
	 * non-null, rebuilds the meter triangle around a centre on the right panel, just above the
	 * bottom margin. On the goods page or the prompt it changes nothing. The y values are negated
	 * when written to the shape.
	 */
	private static void setShipFrame()
	{
		if (CurPage == SHIPS)
		{
			if (CShipFrame.setShip(CurPlayerShip) != null)
			{
				MovemeterRadius = CUI.TexShipMovemeter.Width * 0.5f;
				float x = (RightMargin + SSRenderer.ScreenSize.X) / 2.0f;
				float y = SSRenderer.ScreenSize.Y - MovemeterRadius - CUI.BtnMargin;
				float r;
				// Each corner lies along its axis at stat / maximum times the radius. Example:
				// with a radius of 50 and acceleration at half its maximum, r is 25 and the corner
				// sits 0.95 * 25 = 23.75 units from the centre along the acceleration axis.
				r = MovemeterRadius * CurPlayerShip.ShipInfo.Acceleration / CShipInfo.MAX_ACCELERATION;
				MovemeterVertices.setPos(0, x + AccelerationRad.X * r, -y + -AccelerationRad.Y * r, 0.0f);
				r = MovemeterRadius * CurPlayerShip.ShipInfo.MaxSpeed / CShipInfo.MAX_SPEED;
				MovemeterVertices.setPos(1, x + MaxSpeedRad.X * r, -y + -MaxSpeedRad.Y * r, 0.0f);
				r = MovemeterRadius * CurPlayerShip.ShipInfo.Handling / CShipInfo.MAX_HANDLING;
				MovemeterVertices.setPos(2, x + HandlingRad.X * r, -y + -HandlingRad.Y * r, 0.0f);
			}
		}
		else if (CurPage == BUY_SHIP)
		{
			if (CShipFrame.setShip(CurSellingShip) != null)
			{
				MovemeterRadius = CUI.TexShipMovemeter.Width * 0.5f;
				float x = (RightMargin + SSRenderer.ScreenSize.X) / 2.0f;
				float y = SSRenderer.ScreenSize.Y - MovemeterRadius - CUI.BtnMargin;
				float r;
				r = MovemeterRadius * CurSellingShip.ShipInfo.Acceleration / CShipInfo.MAX_ACCELERATION;
				MovemeterVertices.setPos(0, x + AccelerationRad.X * r, -y + -AccelerationRad.Y * r, 0.0f);
				r = MovemeterRadius * CurSellingShip.ShipInfo.MaxSpeed / CShipInfo.MAX_SPEED;
				MovemeterVertices.setPos(1, x + MaxSpeedRad.X * r, -y + -MaxSpeedRad.Y * r, 0.0f);
				r = MovemeterRadius * CurSellingShip.ShipInfo.Handling / CShipInfo.MAX_HANDLING;
				MovemeterVertices.setPos(2, x + HandlingRad.X * r, -y + -HandlingRad.Y * r, 0.0f);
				// Marks the ship as seen; on leaving the screen, ships that are both New and
				// Viewed lose their New flag.
				CurSellingShip.Viewed = true;
			}
		}
	}
	
	/**
	 * Steps the selection one entry back and reloads the frame; returns false at the first entry
	 * so the caller plays no sound.
	 */
	private static boolean prevPlayerShip()
	{
		boolean ret = false;
		if (CurPlayerShipInd > 0)
		{
			CurPlayerShipInd --;
			CurPlayerShip = CGame.PlayerShips.get(CurPlayerShipInd);
			setShipFrame();
			ret = true;
		}
		return ret;
	}
	
	/**
	 * Steps one entry forward; returns false at the last entry, and also on an empty list, where
	 * size() - 1 is -1.
	 */
	private static boolean nextPlayerShip()
	{
		boolean ret = false;
		if (CurPlayerShipInd < CGame.PlayerShips.size() - 1)
		{
			CurPlayerShipInd ++;
			CurPlayerShip = CGame.PlayerShips.get(CurPlayerShipInd);
			setShipFrame();
			ret = true;
		}
		return ret;
	}
	
	/**
	 * Same stepping over the market list; setShipFrame also marks the newly shown ship Viewed.
	 */
	private static boolean prevSellingShip()
	{
		boolean ret = false;
		if (CurSellingShipInd > 0)
		{
			CurSellingShipInd --;
			CurSellingShip = CGame.SellingShips.get(CurSellingShipInd);
			setShipFrame();
			ret = true;
		}
		return ret;
	}
	
	private static boolean nextSellingShip()
	{
		boolean ret = false;
		if (CurSellingShipInd < CGame.SellingShips.size() - 1)
		{
			CurSellingShipInd ++;
			CurSellingShip = CGame.SellingShips.get(CurSellingShipInd);
			setShipFrame();
			ret = true;
		}
		return ret;
	}
	
	/**
	 * Goods have no 3D frame, so stepping only changes the index and the element.
	 */
	private static boolean prevGood()
	{
		boolean ret = false;
		if (CurGoodInd > 0)
		{
			CurGoodInd --;
			CurGood = CGame.Goods.get(CurGoodInd);
			ret = true;
		}
		return ret;
	}
	
	private static boolean nextGood()
	{
		boolean ret = false;
		if (CurGoodInd < CGame.Goods.size() - 1)
		{
			CurGoodInd ++;
			CurGood = CGame.Goods.get(CurGoodInd);
			ret = true;
		}
		return ret;
	}
	
	/**
	 * Checks a repair to full armor and, when toUpgrade is true, prices it. Any coin at all allows
	 * a repair; if the player cannot pay for all the damage, all their coins buy a proportional
	 * part of it.
	 */
	private static int upgradeArmor(boolean toUpgrade)
	{
		int ret = 0;
		// Armor is compared in truncated ARMOR_MPLR steps. Example: with a step of 20, armor 95 of
		// 100 gives num 4 and max_num 5, so a repair is offered, while armor 99 of 100 at step 50
		// counts as full and the button is hidden.
		int max_num = (int)(CurPlayerShip.ShipInfo.Armor / CShipInfo.ARMOR_MPLR);
		int num = (int)(CurPlayerShip.CurArmor / CShipInfo.ARMOR_MPLR);
		if (num < max_num)
		{
			if (CGame.Money < 1)
				ret = UPGRADEERR_NOMONEY;
			else
			{
				if (toUpgrade)
				{
					// Example: for a ship whose Armor equals MAX_ARMOR at half armor, full_cost is
					// 1200, cur_cost 600 and dmg_cost 600. With 200 coins, ActionCost is 200,
					// dest_cost is 800 and the armor becomes 800/1200 of the maximum, two thirds.
					int full_cost = (int)((CurPlayerShip.ShipInfo.Armor / CShipInfo.MAX_ARMOR) * COST_REPAIR_FULL);
					int cur_cost = (int)((CurPlayerShip.CurArmor / CurPlayerShip.ShipInfo.Armor) * full_cost);
					int dmg_cost = full_cost - cur_cost;
					if (CGame.Money < dmg_cost)
					{
						ActionCost = CGame.Money;
						int dest_cost = cur_cost + ActionCost;
						UpgradeArmorVal = ((float)dest_cost / full_cost) * CurPlayerShip.ShipInfo.Armor;
					}
					else
					{
						ActionCost = dmg_cost;
						UpgradeArmorVal = CurPlayerShip.ShipInfo.Armor;
					}
				}
			}
		}
		else
			ret = UPGRADEERR_FULL;
		return ret;
	}
	
	/**
	 * Full when the cannon count reaches the ship's maximum. ActionCost is set before the money
	 * check so the no-money message can name the 500 needed.
	 */
	private static int upgradeNumCannons(boolean toUpgrade)
	{
		int ret = 0;
		if (CurPlayerShip.NumCannons >= CurPlayerShip.ShipInfo.MaxNumCannons)
			ret = UPGRADEERR_FULL;
		else
		{
			if (toUpgrade)
				ActionCost = COST_CANNON;
			if (CGame.Money < COST_CANNON)
				ret = UPGRADEERR_NOMONEY;
		}
		return ret;
	}
	
	/**
	 * Same rule for cannon power, priced at COST_CANNON_POWER.
	 */
	private static int upgradeCannonsPower(boolean toUpgrade)
	{
		int ret = 0;
		if (CurPlayerShip.CannonPower >= CurPlayerShip.ShipInfo.MaxCannonPower)
			ret = UPGRADEERR_FULL;
		else
		{
			if (toUpgrade)
				ActionCost = COST_CANNON_POWER;
			if (CGame.Money < COST_CANNON_POWER)
				ret = UPGRADEERR_NOMONEY;
		}
		return ret;
	}
	
	/**
	 * Mirrors upgradeArmor for ammo in AMMO_MPLR steps. The float casts avoid integer division,
	 * which would make both ratios 0 for any ship that is only partly loaded.
	 */
	private static int upgradeCannonAmmo(boolean toUpgrade)
	{
		int ret = 0;
		int max_num = CurPlayerShip.ShipInfo.MaxCannonAmmo / CShipInfo.AMMO_MPLR;
		int num = CurPlayerShip.CannonAmmo / CShipInfo.AMMO_MPLR;
		if (num < max_num)
		{
			if (CGame.Money < 1)
				ret = UPGRADEERR_NOMONEY;
			else
			{
				if (toUpgrade)
				{
					// Example: with MaxCannonAmmo equal to MAX_AMMO and the ship a quarter loaded,
					// full_cost is 1200, cur_cost 300 and refill_cost 900. 450 coins then buy a
					// load of (300 + 450) / 1200, so ammo becomes 62.5% of the maximum, truncated
					// to an int.
					int full_cost = (int)((CurPlayerShip.ShipInfo.MaxCannonAmmo / (float)CShipInfo.MAX_AMMO) * COST_CANNON_AMMO_FULL);
					int cur_cost = (int)(((float)CurPlayerShip.CannonAmmo / CurPlayerShip.ShipInfo.MaxCannonAmmo) * full_cost);
					int refill_cost = full_cost - cur_cost;
					if (CGame.Money < refill_cost)
					{
						ActionCost = CGame.Money;
						int dest_cost = cur_cost + ActionCost;
						UpgradeCannonAmmoVal = (int)(((float)dest_cost / full_cost) * CurPlayerShip.ShipInfo.MaxCannonAmmo);
					}
					else
					{
						ActionCost = refill_cost;
						UpgradeCannonAmmoVal = CurPlayerShip.ShipInfo.MaxCannonAmmo;
					}
				}
			}
		}
		else
			ret = UPGRADEERR_FULL;
		return ret;
	}
	
	/**
	 * Arms each button the current page shows. While a prompt is open only Yes and No receive the
	 * press.
	 */
	public static void onActionDown(float posX, float posY)
	{
		// The navigation column is inactive under a prompt, the tab of the current page is
		// skipped, and the market and goods tabs only work in a player-faction area.
		if (CurPage != PROMPT)
		{
			Buttons[BTN_RESUME].onActionDown(posX, posY);
			if (CurPage != SHIPS)
				Buttons[BTN_SHIPS].onActionDown(posX, posY);
			if ((CurPage != BUY_SHIP) && (CGame.AreaFaction == CSaveArea.FACTION_PLAYER))
				Buttons[BTN_BUY_SHIP].onActionDown(posX, posY);
			if ((CurPage != GOODS) && (CGame.AreaFaction == CSaveArea.FACTION_PLAYER))
				Buttons[BTN_GOODS].onActionDown(posX, posY);
		}
		if (CurPage == SHIPS)
		{
			// Ship controls need a valid selection; otherwise only the second market button is
			// live.
			if ((CurPlayerShip != null) && (CurPlayerShipInd >= 0))
			{
				Buttons[BTN_LEFT].onActionDown(posX, posY);
				Buttons[BTN_RIGHT].onActionDown(posX, posY);
				Buttons[BTN_SELL].onActionDown(posX, posY);
				Buttons[BTN_UPGRADE_ARMOR].onActionDown(posX, posY);
				Buttons[BTN_UPGRADE_NUM_CANNONS].onActionDown(posX, posY);
				Buttons[BTN_UPGRADE_CANNON_POWER].onActionDown(posX, posY);
				Buttons[BTN_UPGRADE_CANNON_AMMO].onActionDown(posX, posY);
			}
			else Buttons[BTN_BUY_SHIP2].onActionDown(posX, posY);
		}
		else if (CurPage == BUY_SHIP)
		{
			Buttons[BTN_LEFT].onActionDown(posX, posY);
			Buttons[BTN_RIGHT].onActionDown(posX, posY);
			Buttons[BTN_BUY].onActionDown(posX, posY);
		}
		else if (CurPage == GOODS)
		{
			if ((CurGood != null) && (CurGoodInd >= 0))
			{
				Buttons[BTN_LEFT].onActionDown(posX, posY);
				Buttons[BTN_RIGHT2].onActionDown(posX, posY);
				Buttons[BTN_SELL2].onActionDown(posX, posY);
			}
		}
		else if (CurPage == PROMPT)
		{
			Buttons[BTN_PROMPT_YES].onActionDown(posX, posY);
			Buttons[BTN_PROMPT_NO].onActionDown(posX, posY);
		}
	}

	/**
	 * Completes a tap. At most one navigation button acts, then the buttons of the page that is
	 * current at that point are checked. Actions that change money or ownership only open a prompt
	 * here, and the Yes branch below performs them.
	 */
	public static void onActionUp(float posX, float posY)
	{
		if (CurPage != PROMPT)
		{
			if (Buttons[BTN_RESUME].onActionUp(posX, posY))
			{
				// With unsaved changes, leaving waits on a prompt that offers to save.
				if (Changed)
				{
					BackPage = CurPage;
					CurPage = PROMPT;
					PromptButton = BTN_RESUME;
					CSounds.playSound(CSounds.SND_BUTTON1);
				}
				else
				{
					// Leaving without changes: hand the selected ship, which may be null, to the
					// game, switch to the game page and settle the New flags. The same sequence
					// appears in the prompt's Yes and No branches and in onActionBack, so the
					// copies must be kept in step.
					CSounds.playSound(CSounds.SND_BUTTON1);
					CGame.setPlayerShip(CurPlayerShip);
					CUI.setCurPage(CUI.GAME);
					CBalloon.disableNow();
					CCamera.NoAccomodate = true;
					if (CurPlayerShip != null)
						CGame.setQuest(CSave.QUEST_GO_SOUTHEAST);
					for (int i = 0; i < CGame.SellingShips.size(); i ++)
					{
						CShipObjSelling sos = CGame.SellingShips.get(i);
						if (sos.New && sos.Viewed)
							sos.New = false;
					}
					// In a player-faction area the player leaves with SET SAIL, elsewhere with
					// ATTACK; with no ship, a balloon points at the interact button instead, and
					// an ad is shown.
					if (CGame.AreaFaction == CSaveArea.FACTION_PLAYER)
					{
						if (CurPlayerShip != null)
							CUI.FontAnim.play("SET SAIL!", SSRenderer.ScreenCenter.X, CUI.BtnMargin * 14.0f, 1.5f, 5, 0.0f, 1.0f, 0.0f, 1.0f, 0.02f, 0.13f, 0.02f, 0.13f, 0.5f);
						else
							CBalloon.init(CUI.Buttons[CUI.BTN_GM_INTERACT], CUI.TexBalloons[CUI.BALLOON_CHOOSE_BUY_GREEN], CUI.Buttons[CUI.BTN_GM_INTERACT].Rect.X, CUI.Buttons[CUI.BTN_GM_INTERACT].Center.Y, 1.0f, 0.5f, -CUI.Buttons[CUI.BTN_GM_INTERACT].width() * 0.5f, 0, 0);
					}
					else
					{
						if (CurPlayerShip != null)
							CUI.FontAnim.play("ATTACK!", SSRenderer.ScreenCenter.X, CUI.BtnMargin * 14.0f, 1.5f, 5, 1.0f, 0.0f, 0.0f, 1.0f, 0.02f, 0.13f, 0.02f, 0.13f, 0.5f);
						else
							CBalloon.init(CUI.Buttons[CUI.BTN_GM_INTERACT], CUI.TexBalloons[CUI.BALLOON_CHOOSE_RED], CUI.Buttons[CUI.BTN_GM_INTERACT].Rect.X, CUI.Buttons[CUI.BTN_GM_INTERACT].Center.Y, 1.0f, 0.5f, -CUI.Buttons[CUI.BTN_GM_INTERACT].width() * 0.5f, 0, 0);
					}
					if (CurPlayerShip == null)
						Pirates.showAd(true);
				}
			}
			else if (Buttons[BTN_SHIPS].onActionUp(posX, posY))
			{
				// If nothing is selected but ships exist now, the last one is selected before the
				// page is shown.
				if ((CurPlayerShip == null) && (CGame.PlayerShips.size() > 0))
				{
					CurPlayerShipInd = CGame.PlayerShips.size() - 1;
					CurPlayerShip = CGame.PlayerShips.get(CurPlayerShipInd);
				}
				CurPage = SHIPS;
				setShipFrame();
				
				CBalloon.triggerButton(Buttons[BTN_SHIPS], true);
				
				CSounds.playSound(CSounds.SND_BUTTON1);
			}
			else if (Buttons[BTN_BUY_SHIP].onActionUp(posX, posY) && (CGame.AreaFaction == CSaveArea.FACTION_PLAYER))
			{
				CurPage = BUY_SHIP;
				setShipFrame();
				CSounds.playSound(CSounds.SND_BUTTON1);
			}
			else if (Buttons[BTN_GOODS].onActionUp(posX, posY) && (CGame.AreaFaction == CSaveArea.FACTION_PLAYER))
			{
				CurPage = GOODS;
				CSounds.playSound(CSounds.SND_BUTTON1);
			}
		}
		if (CurPage == SHIPS)
		{
			if ((CurPlayerShip != null) && (CurPlayerShipInd >= 0))
			{
				if (Buttons[BTN_LEFT].onActionUp(posX, posY))
				{
					if (prevPlayerShip())
						CSounds.playSound(CSounds.SND_BUTTON1);
				}
				else if (Buttons[BTN_RIGHT].onActionUp(posX, posY))
				{
					if (nextPlayerShip())
						CSounds.playSound(CSounds.SND_BUTTON1);
				}
				else if (Buttons[BTN_SELL].onActionUp(posX, posY))
				{
					// Selling only opens the prompt; the sale itself happens in the Yes branch.
					BackPage = CurPage;
					CurPage = PROMPT;
					PromptButton = BTN_SELL;
					CSounds.playSound(CSounds.SND_BUTTON1);
				}
				else if (Buttons[BTN_UPGRADE_ARMOR].onActionUp(posX, posY))
				{
					// Called with true so ActionCost and the target armor are ready when the
					// prompt opens. A FULL result matches neither branch and does nothing, which
					// also covers taps on the hidden upgrade button of a full stat.
					int res = upgradeArmor(true);
					if (res == 0)
					{
						BackPage = CurPage;
						CurPage = PROMPT;
						PromptButton = BTN_UPGRADE_ARMOR;
						CSounds.playSound(CSounds.SND_BUTTON1);
					}
					else if (res == UPGRADEERR_NOMONEY)
						CUI.msgBox("NO COINS", "TO REPAIR THE SHIP.", "", 3000, 1.0f, 0, 0, 0.8f, true, true);
				}
				else if (Buttons[BTN_UPGRADE_NUM_CANNONS].onActionUp(posX, posY))
				{
					// ActionCost is 500 even when money is short, so the message can name the
					// amount.
					int res = upgradeNumCannons(true);
					if (res == 0)
					{
						BackPage = CurPage;
						CurPage = PROMPT;
						PromptButton = BTN_UPGRADE_NUM_CANNONS;
						CSounds.playSound(CSounds.SND_BUTTON1);
					}
					else if (res == UPGRADEERR_NOMONEY)
						CUI.msgBox("NOT ENOUGH COINS", "TO BUY MORE CANNONS.", ActionCost + " NEEDED.", 3000, 1.0f, 0, 0, 0.8f, true, true);
				}
				else if (Buttons[BTN_UPGRADE_CANNON_POWER].onActionUp(posX, posY))
				{
					int res = upgradeCannonsPower(true);
					if (res == 0)
					{
						BackPage = CurPage;
						CurPage = PROMPT;
						PromptButton = BTN_UPGRADE_CANNON_POWER;
						CSounds.playSound(CSounds.SND_BUTTON1);
					}
					else if (res == UPGRADEERR_NOMONEY)
						CUI.msgBox("NOT ENOUGH COINS", "TO UPGRADE CANNONS.", ActionCost + " NEEDED.", 3000, 1.0f, 0, 0, 0.8f, true, true);
				}
				else if (Buttons[BTN_UPGRADE_CANNON_AMMO].onActionUp(posX, posY))
				{
					int res = upgradeCannonAmmo(true);
					if (res == 0)
					{
						BackPage = CurPage;
						CurPage = PROMPT;
						PromptButton = BTN_UPGRADE_CANNON_AMMO;
						CSounds.playSound(CSounds.SND_BUTTON1);
					}
					else if (res == UPGRADEERR_NOMONEY)
						CUI.msgBox("NO COINS", "TO BUY AMMO.", "", 3000, 1.0f, 0, 0, 0.8f, true, true);
				}
			}
			else if (Buttons[BTN_BUY_SHIP2].onActionUp(posX, posY) && (CGame.AreaFaction == CSaveArea.FACTION_PLAYER))
			{
				// Only reachable when no ship is selected; the faction test matches the main
				// market tab.
				CurPage = BUY_SHIP;
				setShipFrame();
				CSounds.playSound(CSounds.SND_BUTTON1);
			}
		}
		else if (CurPage == BUY_SHIP)
		{
			// Unlike the other pages, the market handlers only test for a selling ship, not for a
			// valid index.
			if (CurSellingShip != null)
			{
				if (Buttons[BTN_LEFT].onActionUp(posX, posY))
				{
					if (prevSellingShip())
						CSounds.playSound(CSounds.SND_BUTTON1);
				}
				else if (Buttons[BTN_RIGHT].onActionUp(posX, posY))
				{
					if (nextSellingShip())
						CSounds.playSound(CSounds.SND_BUTTON1);
				}
				else if (Buttons[BTN_BUY].onActionUp(posX, posY))
				{
					// Level is checked before money, so a ship that is both too advanced and too
					// costly reports the level.
					if (CGame.Level < CurSellingShip.ShipInfo.ReqLevel)
						CUI.msgBox("CANNOT BUY THIS SHIP.", "AVAILABLE", "ON LEVEL " + CurSellingShip.ShipInfo.ReqLevel, 3000, 1.0f, 0, 0, 0.8f, true, true);
					else if (CGame.Money < CurSellingShip.ShipInfo.Cost)
						CUI.msgBox("NOT ENOUGH COINS", "TO BUY THIS SHIP.", "", 3000, 1.0f, 0, 0, 0.8f, true, true);
					else
					{
						BackPage = CurPage;
						CurPage = PROMPT;
						PromptButton = BTN_BUY;
						CSounds.playSound(CSounds.SND_BUTTON1);
					}
				}
			}
		}
		else if (CurPage == GOODS)
		{
			if ((CurGood != null) && (CurGoodInd >= 0))
			{
				if (Buttons[BTN_LEFT].onActionUp(posX, posY))
				{
					if (prevGood())
						CSounds.playSound(CSounds.SND_BUTTON1);
				}
				else if (Buttons[BTN_RIGHT2].onActionUp(posX, posY))
				{
					if (nextGood())
						CSounds.playSound(CSounds.SND_BUTTON1);
				}
				else if (Buttons[BTN_SELL2].onActionUp(posX, posY))
				{
					BackPage = CurPage;
					CurPage = PROMPT;
					PromptButton = BTN_SELL2;
					CSounds.playSound(CSounds.SND_BUTTON1);
				}
			}
		}
		else if (CurPage == PROMPT)
		{
			// Yes performs the action named by PromptButton. The save prompt is tested first,
			// ahead of BackPage, because it can open over any page.
			if (Buttons[BTN_PROMPT_YES].onActionUp(posX, posY))
			{
				if (PromptButton == BTN_RESUME)
				{
					CSounds.playSound(CSounds.SND_BUTTON1);
					CGame.setPlayerShip(CurPlayerShip);
					CUI.setCurPage(CUI.GAME);
					CBalloon.disableNow();
					CCamera.NoAccomodate = true;
					if (CurPlayerShip != null)
						CGame.setQuest(CSave.QUEST_GO_SOUTHEAST);
					BackPage = -1;
					for (int i = 0; i < CGame.SellingShips.size(); i ++)
					{
						CShipObjSelling sos = CGame.SellingShips.get(i);
						if (sos.New && sos.Viewed)
							sos.New = false;
					}
					// The New flags are cleared before CSave.saveFromGame runs, so they are
					// already settled when the save happens.
					CSave.saveFromGame();
					if (CGame.AreaFaction == CSaveArea.FACTION_PLAYER)
					{
						if (CurPlayerShip != null)
							CUI.FontAnim.play("SET SAIL!", SSRenderer.ScreenCenter.X, CUI.BtnMargin * 14.0f, 1.5f, 5, 0.0f, 1.0f, 0.0f, 1.0f, 0.02f, 0.13f, 0.02f, 0.13f, 0.5f);
						else
							CBalloon.init(CUI.Buttons[CUI.BTN_GM_INTERACT], CUI.TexBalloons[CUI.BALLOON_CHOOSE_BUY_GREEN], CUI.Buttons[CUI.BTN_GM_INTERACT].Rect.X, CUI.Buttons[CUI.BTN_GM_INTERACT].Center.Y, 1.0f, 0.5f, -CUI.Buttons[CUI.BTN_GM_INTERACT].width() * 0.5f, 0, 0);
					}
					else
					{
						if (CurPlayerShip != null)
							CUI.FontAnim.play("ATTACK!", SSRenderer.ScreenCenter.X, CUI.BtnMargin * 14.0f, 1.5f, 5, 1.0f, 0.0f, 0.0f, 1.0f, 0.02f, 0.13f, 0.02f, 0.13f, 0.5f);
						else
							CBalloon.init(CUI.Buttons[CUI.BTN_GM_INTERACT], CUI.TexBalloons[CUI.BALLOON_CHOOSE_RED], CUI.Buttons[CUI.BTN_GM_INTERACT].Rect.X, CUI.Buttons[CUI.BTN_GM_INTERACT].Center.Y, 1.0f, 0.5f, -CUI.Buttons[CUI.BTN_GM_INTERACT].width() * 0.5f, 0, 0);
					}
					if (CurPlayerShip == null)
						Pirates.showAd(true);
				}
				else if (BackPage == SHIPS)
				{
					if (PromptButton == BTN_SELL)
					{
						if ((CurPlayerShip != null) && (CurPlayerShipInd >= 0))
						{
							// The sale credits the ship's full list cost.
							CUI.msgBox("SHIP SOLD.", CurPlayerShip.ShipInfo.Cost + " COINS ADDED.", "", 3000, 0, 1.0f, 0, 0.8f, false, true);
							CGame.Money += CurPlayerShip.ShipInfo.Cost;
							// The active ship is also in CGame.Ships. It is removed by moving the
							// last entry into its slot and shrinking NumShips, which changes the
							// order of Ships, and PlayerShip is then cleared.
							if (CurPlayerShip == CGame.PlayerShip)
							{
								int ind = CGame.findShip(CGame.PlayerShip);
								if (ind >= 0)
								{
									CGame.Ships[ind] = CGame.Ships[CGame.NumShips - 1];
									CGame.Ships[CGame.NumShips - 1] = null;
									CGame.NumShips --;
								}
								CGame.PlayerShip = null;
							}
							// After the removal the same index names the next ship. Example: with
							// three ships, selling index 0 shows the former index 1 at 0; selling
							// index 2 moves the selection to the new last entry, index 1; selling
							// the only ship leaves the index at -1.
							CGame.PlayerShips.remove(CurPlayerShipInd);
							if ((CurPlayerShipInd >= 0) && (CurPlayerShipInd < CGame.PlayerShips.size()))
							{
								CurPlayerShip = CGame.PlayerShips.get(CurPlayerShipInd);
							}
							else
							{
								if (CGame.PlayerShips.size() > 0)
								{
									CurPlayerShipInd = CGame.PlayerShips.size() - 1;
									CurPlayerShip = CGame.PlayerShips.get(CurPlayerShipInd);
								}
								else
									CurPlayerShipInd = -1;
							}
							// Returns to the ships page and rebuilds the frame and meter for the
							// newly selected ship.
							CurPage = BackPage;
							BackPage = -1;
							setShipFrame();
							Changed = true;
							CSounds.playSound(CSounds.SND_COINS2);
						}
					}
					else if (PromptButton == BTN_UPGRADE_ARMOR)
					{
						if ((CurPlayerShip != null) && (CurPlayerShipInd >= 0))
						{
							// Applies the cost and armor prepared when the prompt opened; nothing
							// between the prompt and this point recomputes them.
							CGame.Money -= ActionCost;
							CurPlayerShip.CurArmor = UpgradeArmorVal;
							CUI.msgBox("SHIP REPAIRED.", ActionCost + " COINS REMOVED.", "", 3000, 0, 1.0f, 0, 0.8f, false, true);
							CurPage = BackPage;
							BackPage = -1;
							Changed = true;
							CSounds.playSound(CSounds.SND_REPAIR2);
						}
					}
					else if (PromptButton == BTN_UPGRADE_NUM_CANNONS)
					{
						if ((CurPlayerShip != null) && (CurPlayerShipInd >= 0))
						{
							// Adds one to NumCannons and clamps it to the ship's maximum.
							CGame.Money -= ActionCost;
							CurPlayerShip.NumCannons ++;
							if (CurPlayerShip.NumCannons > CurPlayerShip.ShipInfo.MaxNumCannons)
								CurPlayerShip.NumCannons = CurPlayerShip.ShipInfo.MaxNumCannons;
							CUI.msgBox("TWO MORE CANNONS BOUGHT.", ActionCost + " COINS REMOVED.", "", 3000, 0, 1.0f, 0, 0.8f, false, true);
							CurPage = BackPage;
							BackPage = -1;
							Changed = true;
							CSounds.playSound(CSounds.SND_COINS1);
						}
					}
					else if (PromptButton == BTN_UPGRADE_CANNON_POWER)
					{
						if ((CurPlayerShip != null) && (CurPlayerShipInd >= 0))
						{
							// Adds one power level and clamps it the same way.
							CGame.Money -= ActionCost;
							CurPlayerShip.CannonPower ++;
							if (CurPlayerShip.CannonPower > CurPlayerShip.ShipInfo.MaxCannonPower)
								CurPlayerShip.CannonPower = CurPlayerShip.ShipInfo.MaxCannonPower;
							CUI.msgBox("CANNON POWER UPGRADED.", ActionCost + " COINS REMOVED.", "", 3000, 0, 1.0f, 0, 0.8f, false, true);
							CurPage = BackPage;
							BackPage = -1;
							Changed = true;
							CSounds.playSound(CSounds.SND_COINS1);
						}
					}
					else if (PromptButton == BTN_UPGRADE_CANNON_AMMO)
					{
						if ((CurPlayerShip != null) && (CurPlayerShipInd >= 0))
						{
							CGame.Money -= ActionCost;
							// Sets the ammo to the value prepared with ActionCost when the prompt
							// opened.
							CurPlayerShip.CannonAmmo = UpgradeCannonAmmoVal;
							CUI.msgBox("SHIP LOADED WITH AMMO.", ActionCost + " COINS REMOVED.", "", 3000, 0, 1.0f, 0, 0.8f, false, true);
							CurPage = BackPage;
							BackPage = -1;
							Changed = true;
							CSounds.playSound(CSounds.SND_COINS1);
						}
					}
				}
				else if (BackPage == BUY_SHIP)
				{
					if (PromptButton == BTN_BUY)
					{
						// Level and money are checked again at confirmation. Whether or not the
						// purchase goes through, the prompt then closes back to the market page.
						if (CGame.Level < CurSellingShip.ShipInfo.ReqLevel)
							CUI.msgBox("CANNOT BUY THIS SHIP.", "AVAILABLE", "ON LEVEL " + CurSellingShip.ShipInfo.ReqLevel, 3000, 1.0f, 0, 0, 0.8f, false, true);
						else if (CGame.Money < CurSellingShip.ShipInfo.Cost)
							CUI.msgBox("NOT ENOUGH COINS", "TO BUY THIS SHIP.", "", 3000, 1.0f, 0, 0, 0.8f, false, true);
						else
						{
							CGame.Money -= CurSellingShip.ShipInfo.Cost;
							CGame.buyShip(CurSellingShip);
							CUI.msgBox(CurSellingShip.ShipInfo.DisplayName + " BOUGHT!", CurSellingShip.ShipInfo.Cost + " COINS REMOVED.", "", 3000, 0, 1.0f, 0, 0.8f, false, true);
							CBalloon.init(Buttons[BTN_SHIPS], CUI.TexBalloons[CUI.BALLOON_CHOOSE_LEFT], Buttons[BTN_SHIPS].Rect.Z, Buttons[BTN_SHIPS].Center.Y, 0.0f, 0.5f, Buttons[BTN_SHIPS].width() * 0.5f, 0, 15000);
							Changed = true;
							CSounds.playSound(CSounds.SND_COINS2);
						}
						CurPage = BackPage;
						BackPage = -1;
					}
				}
				else if (BackPage == GOODS)
				{
					// The goods sale mirrors the ship sale: afterwards the same index shows the
					// next good, or the new last one, or -1 when none remain.
					if ((PromptButton == BTN_SELL2) && (CurGood != null) && (CurGoodInd >= 0))
					{
						CUI.msgBox(CSaveGoods.GoodsNames[CurGood.Type] + " SOLD.", CurGood.Cost + " COINS ADDED.", "", 3000, 1.0f, 1.0f, 0, 0.8f, false, true);
						CGame.Money += CurGood.Cost;
						CGame.Goods.remove(CurGoodInd);
						if ((CurGoodInd >= 0) && (CurGoodInd < CGame.Goods.size()))
						{
							CurGood = CGame.Goods.get(CurGoodInd);
						}
						else
						{
							if (CGame.Goods.size() > 0)
							{
								CurGoodInd = CGame.Goods.size() - 1;
								CurGood = CGame.Goods.get(CurGoodInd);
							}
							else
								CurGoodInd = -1;
						}
						CurPage = BackPage;
						BackPage = -1;
						Changed = true;
						CSounds.playSound(CSounds.SND_COINS2);
					}
				}
			}
			else if (Buttons[BTN_PROMPT_NO].onActionUp(posX, posY))
			{
				// No on the save prompt still leaves the screen, just without saving; for every
				// other prompt, No only closes the overlay.
				if (PromptButton == BTN_RESUME)
				{
					CGame.setPlayerShip(CurPlayerShip);
					CUI.setCurPage(CUI.GAME);
					CBalloon.disableNow();
					CCamera.NoAccomodate = true;
					if (CurPlayerShip != null)
						CGame.setQuest(CSave.QUEST_GO_SOUTHEAST);
					BackPage = -1;
					for (int i = 0; i < CGame.SellingShips.size(); i ++)
					{
						CShipObjSelling sos = CGame.SellingShips.get(i);
						if (sos.New && sos.Viewed)
							sos.New = false;
					}
					if (CGame.AreaFaction == CSaveArea.FACTION_PLAYER)
					{
						if (CurPlayerShip != null)
							CUI.FontAnim.play("SET SAIL!", SSRenderer.ScreenCenter.X, CUI.BtnMargin * 14.0f, 1.5f, 5, 0.0f, 1.0f, 0.0f, 1.0f, 0.02f, 0.13f, 0.02f, 0.13f, 0.5f);
						else
							CBalloon.init(CUI.Buttons[CUI.BTN_GM_INTERACT], CUI.TexBalloons[CUI.BALLOON_CHOOSE_BUY_GREEN], CUI.Buttons[CUI.BTN_GM_INTERACT].Rect.X, CUI.Buttons[CUI.BTN_GM_INTERACT].Center.Y, 1.0f, 0.5f, -CUI.Buttons[CUI.BTN_GM_INTERACT].width() * 0.5f, 0, 0);
					}
					else
					{
						if (CurPlayerShip != null)
							CUI.FontAnim.play("ATTACK!", SSRenderer.ScreenCenter.X, CUI.BtnMargin * 14.0f, 1.5f, 5, 1.0f, 0.0f, 0.0f, 1.0f, 0.02f, 0.13f, 0.02f, 0.13f, 0.5f);
						else
							CBalloon.init(CUI.Buttons[CUI.BTN_GM_INTERACT], CUI.TexBalloons[CUI.BALLOON_CHOOSE_RED], CUI.Buttons[CUI.BTN_GM_INTERACT].Rect.X, CUI.Buttons[CUI.BTN_GM_INTERACT].Center.Y, 1.0f, 0.5f, -CUI.Buttons[CUI.BTN_GM_INTERACT].width() * 0.5f, 0, 0);
					}
					if (CurPlayerShip == null)
						Pirates.showAd(true);
					CSounds.playSound(CSounds.SND_BUTTON1);
				}
				else
				{
					CurPage = BackPage;
					BackPage = -1;
					CSounds.playSound(CSounds.SND_BUTTON1);
				}
			}
		}
	}

	/**
	 * Back closes any open prompt, including the save prompt, and otherwise behaves like the
	 * resume button. It always returns true, so the back press is reported as handled.
	 */
	public static boolean onActionBack()
	{
		if (CurPage == PROMPT)
		{
			CurPage = BackPage;
			BackPage = -1;
			CSounds.playSound(CSounds.SND_BUTTON1);
		}
		else
		{
			if (Changed)
			{
				BackPage = CurPage;
				CurPage = PROMPT;
				PromptButton = BTN_RESUME;
				CSounds.playSound(CSounds.SND_BUTTON1);
			}
			else
			{
				CSounds.playSound(CSounds.SND_BUTTON1);
				CGame.setPlayerShip(CurPlayerShip);
				CUI.setCurPage(CUI.GAME);
				CBalloon.disableNow();
				CCamera.NoAccomodate = true;
				if (CurPlayerShip != null)
					CGame.setQuest(CSave.QUEST_GO_SOUTHEAST);
				for (int i = 0; i < CGame.SellingShips.size(); i ++)
				{
					CShipObjSelling sos = CGame.SellingShips.get(i);
					if (sos.New && sos.Viewed)
						sos.New = false;
				}
				if (CGame.AreaFaction == CSaveArea.FACTION_PLAYER)
				{
					if (CurPlayerShip != null)
						CUI.FontAnim.play("SET SAIL!", SSRenderer.ScreenCenter.X, CUI.BtnMargin * 14.0f, 1.5f, 5, 0.0f, 1.0f, 0.0f, 1.0f, 0.02f, 0.13f, 0.02f, 0.13f, 0.5f);
					else
						CBalloon.init(CUI.Buttons[CUI.BTN_GM_INTERACT], CUI.TexBalloons[CUI.BALLOON_CHOOSE_BUY_GREEN], CUI.Buttons[CUI.BTN_GM_INTERACT].Rect.X, CUI.Buttons[CUI.BTN_GM_INTERACT].Center.Y, 1.0f, 0.5f, -CUI.Buttons[CUI.BTN_GM_INTERACT].width() * 0.5f, 0, 0);
				}
				else
				{
					if (CurPlayerShip != null)
						CUI.FontAnim.play("ATTACK!", SSRenderer.ScreenCenter.X, CUI.BtnMargin * 14.0f, 1.5f, 5, 1.0f, 0.0f, 0.0f, 1.0f, 0.02f, 0.13f, 0.02f, 0.13f, 0.5f);
					else
						CBalloon.init(CUI.Buttons[CUI.BTN_GM_INTERACT], CUI.TexBalloons[CUI.BALLOON_CHOOSE_RED], CUI.Buttons[CUI.BTN_GM_INTERACT].Rect.X, CUI.Buttons[CUI.BTN_GM_INTERACT].Center.Y, 1.0f, 0.5f, -CUI.Buttons[CUI.BTN_GM_INTERACT].width() * 0.5f, 0, 0);
				}
				if (CurPlayerShip == null)
					Pirates.showAd(true);
			}
		}
		return true;
	}

	/**
	 * Draws six ticks leftward from x, each one tick width apart. The first num use
	 * TexAttrTickWhite tinted (0,1,0), the ones below max_num use it tinted (1,0,0), and the rest
	 * use TexAttrTick untinted; counts above six are not shown. Example: num 2 and max_num 4 give
	 * two ticks of each tint and two plain ones.
	 */
	public static void drawTicks(int num, int max_num, float x, float y)
	{
		float tx = x;
		for (int i = 0; i < 6; i ++)
		{
			if (i < num)
				SSSprite.drawT(CUI.TexAttrTickWhite, tx, y, 0.0f, 1.000f, 0.0f, 1.000f);
			else
			{
				if (i < max_num)
					SSSprite.drawT(CUI.TexAttrTickWhite, tx, y, 1.000f, 0.0f, 0.0f, 1.000f);
				else
					SSSprite.drawT(CUI.TexAttrTick, tx, y, 1.000f, 1.000f, 1.000f, 1.000f);
			}
			tx -= CUI.TexAttrTickWhite.Width;
		}
	}

	/**
	 * Paints the 2D interface each frame. Pages are also drawn when they are the BackPage, so they
	 * stay visible under the darkened prompt.
	 */
	public static void draw()
	{
		// Clears element references whose index dropped to -1 after the last item was sold, so the
		// empty-list hints show.
		if ((CurPlayerShip != null) && (CurPlayerShipInd < 0))
			CurPlayerShip = null;
		if ((CurGood != null) && (CurGoodInd < 0))
			CurGood = null;

		SSSprite.draw(CUI.TexBtnBckg1, 0.0f, 0.0f, CUI.LeftMargin, SSRenderer.ScreenSize.Y, 1.000f, 1.000f, 1.000f, 1.000f);
		// The right panel only appears when there is a ship to describe.
		if ((CurPage == SHIPS) || (BackPage == SHIPS))
		{
			if (CurPlayerShip != null)
				SSSprite.draw(CUI.TexBtnBckg3, RightMargin, 0.0f, 0.0f, SSRenderer.ScreenSize.Y, 1.000f, 1.000f, 1.000f, 1.000f);
		}
		else if ((CurPage == BUY_SHIP) || (BackPage == BUY_SHIP))
		{
			if (CurSellingShip != null)
				SSSprite.draw(CUI.TexBtnBckg3, RightMargin, 0.0f, 0.0f, SSRenderer.ScreenSize.Y, 1.000f, 1.000f, 1.000f, 1.000f);
		}
		
		CUI.drawHeader(CGame.Level, CGame.Exp, CGame.Money, CGame.PlayerShips.size(), "MAIN", "ISLAND");
				
		Buttons[BTN_RESUME].draw();
		// A tab uses its On texture while its page is current or lies under the prompt.
		Buttons[BTN_SHIPS].draw((CurPage != SHIPS) && (BackPage != SHIPS) ? CUI.TexBtnShips : CUI.TexBtnShipsOn);
		if (CGame.AreaFaction == CSaveArea.FACTION_PLAYER)
			Buttons[BTN_BUY_SHIP].draw((CurPage != BUY_SHIP) && (BackPage != BUY_SHIP) ? CUI.TexBtnBuyShip : CUI.TexBtnBuyShipOn);
		if (CGame.AreaFaction == CSaveArea.FACTION_PLAYER)
			Buttons[BTN_GOODS].draw((CurPage != GOODS) && (BackPage != GOODS) ? CUI.TexBtnGoods : CUI.TexBtnGoodsOn);
		float x, y;
		int max_num, num;
		if ((CurPage == SHIPS) || (BackPage == SHIPS))
		{
			if ((CurPlayerShip != null) && (CurPlayerShipInd >= 0))
			{
				// Attribute rows: the icon sits at the right edge, its ticks start half an icon
				// width left of it and run leftward, and rows are five BtnMargins apart, as in
				// initButtons.
				x = SSRenderer.ScreenSize.X - CUI.BtnMargin - CUI.TexAttrArmor.Width;
				y = CUI.TopMargin + CUI.BtnMargin;
				SSSprite.drawT(CUI.TexAttrArmor, x, y, 1, 1, 1, 1);
				x -= CUI.TexAttrArmor.Width * 0.5f;
				// Armor and ammo are shown in whole multiplier steps, the same counts the upgrade
				// checks compare.
				max_num = (int)(CurPlayerShip.ShipInfo.Armor / CShipInfo.ARMOR_MPLR);
				num = (int)(CurPlayerShip.CurArmor / CShipInfo.ARMOR_MPLR);
				drawTicks(num, max_num, x, y);
				x = SSRenderer.ScreenSize.X - CUI.BtnMargin - CUI.TexAttrArmor.Width;
				y += CUI.BtnMargin * 5.0f;
				SSSprite.drawT(CUI.TexAttrNumCannons, x, y, 1, 1, 1, 1);
				x -= CUI.TexAttrArmor.Width * 0.5f;
				max_num = CurPlayerShip.ShipInfo.MaxNumCannons;
				num = CurPlayerShip.NumCannons;
				drawTicks(num, max_num, x, y);
				x = SSRenderer.ScreenSize.X - CUI.BtnMargin - CUI.TexAttrArmor.Width;
				y += CUI.BtnMargin * 5.0f;
				SSSprite.drawT(CUI.TexAttrCannonPower, x, y, 1, 1, 1, 1);
				x -= CUI.TexAttrArmor.Width * 0.5f;
				max_num = CurPlayerShip.ShipInfo.MaxCannonPower;
				num = CurPlayerShip.CannonPower;
				drawTicks(num, max_num, x, y);
				x = SSRenderer.ScreenSize.X - CUI.BtnMargin - CUI.TexAttrArmor.Width;
				y += CUI.BtnMargin * 5.0f;
				SSSprite.drawT(CUI.TexAttrCannonAmmo, x, y, 1, 1, 1, 1);
				x -= CUI.TexAttrArmor.Width * 0.5f;
				max_num = CurPlayerShip.ShipInfo.MaxCannonAmmo / CShipInfo.AMMO_MPLR;
				num = CurPlayerShip.CannonAmmo / CShipInfo.AMMO_MPLR;
				drawTicks(num, max_num, x, y);
				
				x = CUI.LeftMargin + CUI.BtnMargin;
				y = SSRenderer.ScreenSize.Y - CUI.BtnMargin * 1.4f - CUI.Font1.getSize(1.000f);
				SSSprite.drawT(CUI.TexShipCost, x, y, 1, 1, 1, 1);
				SSFont.setFont();
				x += CUI.TexShipCost.Width + CUI.BtnMargin * 1.1f;
				y += CUI.BtnMargin * 0.6f;
				CUI.Font1.draw(Integer.toString(CurPlayerShip.ShipInfo.Cost), x, y, 1, 0, 1, 1, 0, 1);
				CUI.Font1.draw(CurPlayerShip.ShipInfo.DisplayName, (CUI.LeftMargin + RightMargin) / 2.0f, CUI.TopMargin + CUI.BtnMargin, 1.000f, 2, 1, 1, 0, 1);
				SSSprite.setSprites();
				
				// These checks pass false, so an ActionCost shown by an open prompt keeps its
				// value. Affordable upgrades draw normally, unaffordable ones dimmed, and full
				// ones not at all.
				int res = upgradeArmor(false);
				if (res == 0)
					Buttons[BTN_UPGRADE_ARMOR].draw();
				else if (res != UPGRADEERR_FULL)
					Buttons[BTN_UPGRADE_ARMOR].draw(0.4f, 0.4f, 0.4f, 1);
				res = upgradeNumCannons(false);
				if (res == 0)
					Buttons[BTN_UPGRADE_NUM_CANNONS].draw();
				else if (res != UPGRADEERR_FULL)
					Buttons[BTN_UPGRADE_NUM_CANNONS].draw(0.4f, 0.4f, 0.4f, 1);
				res = upgradeCannonsPower(false);
				if (res == 0)
					Buttons[BTN_UPGRADE_CANNON_POWER].draw();
				else if (res != UPGRADEERR_FULL)
					Buttons[BTN_UPGRADE_CANNON_POWER].draw(0.4f, 0.4f, 0.4f, 1);
				res = upgradeCannonAmmo(false);
				if (res == 0)
					Buttons[BTN_UPGRADE_CANNON_AMMO].draw();
				else if (res != UPGRADEERR_FULL)
					Buttons[BTN_UPGRADE_CANNON_AMMO].draw(0.4f, 0.4f, 0.4f, 1);
				
				// The filled triangle is drawn untextured in a fixed colour, then the meter
				// texture over it, centred on the same point setShipFrame used for the corners.
				x = (RightMargin + SSRenderer.ScreenSize.X) / 2.0f;
				y = SSRenderer.ScreenSize.Y - MovemeterRadius - CUI.BtnMargin;
				GLES10.glColor4f(0.8f, 0.3f, 0.0f, 1.0f);
				GLES10.glDisable(GLES10.GL_TEXTURE_2D);
				MovemeterVertices.setPosBuffer();
				GLES10.glDrawArrays(GLES10.GL_TRIANGLES, 0, 3);
				SSSprite.setSprites();
				SSSprite.drawTT(CUI.TexShipMovemeter, 0.5f, 0.5f, x, y, 1, 1, 1, 1);
				// Arrows draw bright when another entry exists in that direction and dim
				// otherwise.
				if (CurPlayerShipInd > 0)
					Buttons[BTN_LEFT].draw(0.8f, 0, 0, 1);
				else
					Buttons[BTN_LEFT].draw(0.2f, 0, 0, 1);
				if (CurPlayerShipInd < CGame.PlayerShips.size() - 1)
					Buttons[BTN_RIGHT].draw(0.8f, 0, 0, 1);
				else
					Buttons[BTN_RIGHT].draw(0.2f, 0, 0, 1);
				Buttons[BTN_SELL].draw();
			}
			else
			{
				// No ships selected: a hint is shown, along with the second market button.
				SSFont.setFont();
				CUI.Font1.draw("YOU DON'T HAVE ANY SHIPS.", (CUI.LeftMargin + SSRenderer.ScreenSize.X) / 2.0f, (CUI.TopMargin + SSRenderer.ScreenSize.Y) / 2.0f - CUI.Font1.getSize(1.000f), 1, 8, 0.9f, 0.9f, 0.8f, 1);
				CUI.Font1.draw("BUY SHIP AT THE MARKET.", (CUI.LeftMargin + SSRenderer.ScreenSize.X) / 2.0f, (CUI.TopMargin + SSRenderer.ScreenSize.Y) / 2.0f - CUI.Font1.getSize(1.000f), 1, 2, 0.9f, 0.9f, 0.8f, 1);
				SSSprite.setSprites();
				Buttons[BTN_BUY_SHIP2].draw();
			}
		}
		else if ((CurPage == BUY_SHIP) || (BackPage == BUY_SHIP))
		{
			if (CurSellingShip != null)
			{
				// A ship above the player's level gets a dark 0.7-alpha layer over the content
				// area.
				if (CurSellingShip.ShipInfo.ReqLevel > CGame.Level)
					SSSprite.drawRect(5 + CUI.LeftMargin, 5 + CUI.TopMargin, RightMargin - CUI.LeftMargin - 10, SSRenderer.ScreenSize.Y - CUI.TopMargin - 10, 0.0f, 0.0f, 0.0f, 0.7f);
				x = SSRenderer.ScreenSize.X - CUI.BtnMargin - CUI.TexAttrArmor.Width;
				y = CUI.TopMargin + CUI.BtnMargin;
				SSSprite.drawT(CUI.TexAttrArmor, x, y, 1, 1, 1, 1);
				x -= CUI.TexAttrArmor.Width * 0.5f;
				max_num = (int)(CurSellingShip.ShipInfo.Armor / CShipInfo.ARMOR_MPLR);
				// A market ship is shown with full armor and ammo but one cannon and power level
				// 1, matching the 1, 1 that draw3D passes to CShipFrame.
				num = max_num;
				drawTicks(num, max_num, x, y);
				x = SSRenderer.ScreenSize.X - CUI.BtnMargin - CUI.TexAttrArmor.Width;
				y += CUI.BtnMargin * 5.0f;
				SSSprite.drawT(CUI.TexAttrNumCannons, x, y, 1, 1, 1, 1);
				x -= CUI.TexAttrArmor.Width * 0.5f;
				max_num = CurSellingShip.ShipInfo.MaxNumCannons;
				num = 1;
				drawTicks(num, max_num, x, y);
				x = SSRenderer.ScreenSize.X - CUI.BtnMargin - CUI.TexAttrArmor.Width;
				y += CUI.BtnMargin * 5.0f;
				SSSprite.drawT(CUI.TexAttrCannonPower, x, y, 1, 1, 1, 1);
				x -= CUI.TexAttrArmor.Width * 0.5f;
				max_num = CurSellingShip.ShipInfo.MaxCannonPower;
				num = 1;
				drawTicks(num, max_num, x, y);
				x = SSRenderer.ScreenSize.X - CUI.BtnMargin - CUI.TexAttrArmor.Width;
				y += CUI.BtnMargin * 5.0f;
				SSSprite.drawT(CUI.TexAttrCannonAmmo, x, y, 1, 1, 1, 1);
				x -= CUI.TexAttrArmor.Width * 0.5f;
				max_num = CurSellingShip.ShipInfo.MaxCannonAmmo / CShipInfo.AMMO_MPLR;
				num = max_num;
				drawTicks(num, max_num, x, y);

				x = CUI.LeftMargin + CUI.BtnMargin;
				y = SSRenderer.ScreenSize.Y - CUI.BtnMargin * 1.4f - CUI.Font1.getSize(1.000f);
				SSSprite.drawT(CUI.TexShipCost, x, y, 1, 1, 1, 1);
				SSFont.setFont();
				x += CUI.TexShipCost.Width + CUI.BtnMargin * 1.1f;
				y += CUI.BtnMargin * 0.6f;
				// Price and level are drawn in one colour when the player meets them and another
				// when not.
				if (CurSellingShip.ShipInfo.Cost > CGame.Money)
					CUI.Font1.draw(Integer.toString(CurSellingShip.ShipInfo.Cost), x, y, 1.000f, 0, 1.000f, 0.000f, 0.000f, 1.000f);
				else
					CUI.Font1.draw(Integer.toString(CurSellingShip.ShipInfo.Cost), x, y, 1.000f, 0, 0.000f, 1.000f, 0.000f, 1.000f);
				x = CUI.LeftMargin + CUI.BtnMargin;
				y -= CUI.BtnMargin * 4.0f;
				if (CurSellingShip.ShipInfo.ReqLevel > CGame.Level)
					CUI.Font1.draw("ON LEVEL " + CurSellingShip.ShipInfo.ReqLevel, x, y, 1.000f, 0, 1.000f, 0.000f, 0.000f, 1.000f);
				else
					CUI.Font1.draw("LEVEL " + CurSellingShip.ShipInfo.ReqLevel, x, y, 1.000f, 0, 0.000f, 1.000f, 0.000f, 1.000f);
				CUI.Font1.draw(CurSellingShip.ShipInfo.DisplayName, (CUI.LeftMargin + RightMargin) / 2.0f, CUI.TopMargin + CUI.BtnMargin, 1.000f, 2, 1, 1, 0, 1);
				
				SSSprite.setSprites();

				x = (RightMargin + SSRenderer.ScreenSize.X) / 2.0f;
				y = SSRenderer.ScreenSize.Y - MovemeterRadius - CUI.BtnMargin;
				GLES10.glColor4f(0.8f, 0.3f, 0.0f, 1.0f);
				GLES10.glDisable(GLES10.GL_TEXTURE_2D);
				MovemeterVertices.setPosBuffer();
				GLES10.glDrawArrays(GLES10.GL_TRIANGLES, 0, 3);
				SSSprite.setSprites();
				SSSprite.drawTT(CUI.TexShipMovemeter, 0.5f, 0.5f, x, y, 1, 1, 1, 1);
				if (CurSellingShipInd > 0)
					Buttons[BTN_LEFT].draw(0.8f, 0, 0, 1);
				else
					Buttons[BTN_LEFT].draw(0.2f, 0, 0, 1);
				if (CurSellingShipInd < CGame.SellingShips.size() - 1)
					Buttons[BTN_RIGHT].draw(0.8f, 0, 0, 1);
				else
					Buttons[BTN_RIGHT].draw(0.2f, 0, 0, 1);
				// The buy button dims unless both money and level suffice, the same tests
				// onActionUp applies.
				if ((CGame.Money >= CurSellingShip.ShipInfo.Cost) && (CGame.Level >= CurSellingShip.ShipInfo.ReqLevel))
					Buttons[BTN_BUY].draw();
				else
					Buttons[BTN_BUY].draw(0.4f, 0.4f, 0.4f, 1);
				
				// The New badge stays until the player leaves the screen after viewing the ship.
				if (CurSellingShip.New)
					SSSprite.drawTT(CUI.TexNew, 0.5f, 0, (CUI.LeftMargin + RightMargin) / 2.0f, CUI.TopMargin + CUI.BtnMargin * 2.0f + CUI.Font1.getSize(), 1.000f, 1.000f, 1.000f, 1.000f);
				
			}
		}
		else if ((CurPage == GOODS) || (BackPage == GOODS))
		{
			if ((CurGood != null) && (CurGoodInd >= 0))
			{
				x = (CUI.LeftMargin + SSRenderer.ScreenSize.X) / 2.0f;
				y = (CUI.TopMargin + SSRenderer.ScreenSize.Y) / 2.0f;
				// The good's texture is drawn at twice its size in the centre of the content area.
				SSSprite.drawTST(CUI.TexGoods[CurGood.Type], 0.5f, 0.5f, x, y, 2, 2, 1, 1, 1, 1);

				x = CUI.LeftMargin + CUI.BtnMargin;
				y = SSRenderer.ScreenSize.Y - CUI.BtnMargin * 1.4f - CUI.Font1.getSize(1.000f);
				SSSprite.drawT(CUI.TexCoins, x, y, 1, 1, 1, 1);
				SSFont.setFont();
				x += CUI.TexShipCost.Width + CUI.BtnMargin * 1.1f;
				y += CUI.BtnMargin * 0.6f;
				CUI.Font1.draw(Integer.toString(CurGood.Cost), x, y, 1.000f, 0, 0.000f, 1.000f, 0.000f, 1.000f);
				CUI.Font1.draw(CSaveGoods.GoodsNames[CurGood.Type], (CUI.LeftMargin + SSRenderer.ScreenSize.X) / 2.0f, CUI.TopMargin + CUI.BtnMargin, 1.000f, 2, 1.000f, 1.000f, 0.000f, 1.000f);
				SSSprite.setSprites();
				
				if (CurGoodInd > 0)
					Buttons[BTN_LEFT].draw(0.8f, 0, 0, 1);
				else
					Buttons[BTN_LEFT].draw(0.2f, 0, 0, 1);
				if (CurGoodInd < CGame.Goods.size() - 1)
					Buttons[BTN_RIGHT2].draw(0.8f, 0, 0, 1);
				else
					Buttons[BTN_RIGHT2].draw(0.2f, 0, 0, 1);
				Buttons[BTN_SELL2].draw();
			}
			else
			{
				SSFont.setFont();
				CUI.Font1.draw("YOU DON'T HAVE ANY GOODS.", (CUI.LeftMargin + SSRenderer.ScreenSize.X) / 2.0f, (CUI.TopMargin + SSRenderer.ScreenSize.Y) / 2.0f - CUI.Font1.getSize(1.000f), 1, 8, 0.9f, 0.9f, 0.8f, 1);
				CUI.Font1.draw("COLLECT GOODS FROM", (CUI.LeftMargin + SSRenderer.ScreenSize.X) / 2.0f, (CUI.TopMargin + SSRenderer.ScreenSize.Y) / 2.0f - CUI.Font1.getSize(1.000f), 1, 2, 0.9f, 0.9f, 0.8f, 1);
				CUI.Font1.draw("DESTROYED SHIPS AND", (CUI.LeftMargin + SSRenderer.ScreenSize.X) / 2.0f, (CUI.TopMargin + SSRenderer.ScreenSize.Y) / 2.0f, 1, 2, 0.9f, 0.9f, 0.8f, 1);
				CUI.Font1.draw("SELL IT HERE.", (CUI.LeftMargin + SSRenderer.ScreenSize.X) / 2.0f, (CUI.TopMargin + SSRenderer.ScreenSize.Y) / 2.0f + CUI.Font1.getSize(1.000f), 1, 2, 0.9f, 0.9f, 0.8f, 1);
				SSSprite.setSprites();
			}
		}
		// The balloon is updated and drawn here, above the page but below the prompt overlay.
		if (CBalloon.Live)
		{
			CBalloon.update();
			CBalloon.draw();
		}

		// The prompt darkens the whole screen at 0.8 alpha, then draws its two text lines and the
		// Yes and No buttons.
		if (CurPage == PROMPT)
		{
			SSSprite.drawRect(0.0f, 0.0f, SSRenderer.ScreenSize.X, SSRenderer.ScreenSize.Y, 0.0f, 0.0f, 0.0f, 0.8f);
			if (PromptButton == BTN_RESUME)
			{
				SSFont.setFont();
				x = SSRenderer.ScreenCenter.X;
				y = SSRenderer.ScreenCenter.Y - CUI.Font1.getSize(1.000f) * 2.0f;
				CUI.Font1.draw("GAME IS NOT SAVED.", x, y, 1, 2, 1, 1, 0, 1);
				y += CUI.Font1.getSize(1.000f) * 1.4f;
				CUI.Font1.draw("SAVE NOW?", x, y, 1, 2, 1, 1, 0, 1);
				SSSprite.setSprites();
			}
			else if (BackPage == SHIPS)
			{
				if (PromptButton == BTN_SELL)
				{
					if ((CurPlayerShip != null) && (CurPlayerShipInd >= 0))
					{
						SSFont.setFont();
						x = SSRenderer.ScreenCenter.X;
						y = SSRenderer.ScreenCenter.Y - CUI.Font1.getSize(1.000f) * 2.0f;
						CUI.Font1.draw("SELL THE SHIP FOR", x, y, 1, 2, 1, 1, 0, 1);
						y += CUI.Font1.getSize(1.000f) * 1.4f;
						CUI.Font1.draw(CurPlayerShip.ShipInfo.Cost + "?", x, y, 1, 2, 1, 1, 0, 1);
						SSSprite.setSprites();
						// SSFont.LastWidth is the width of the price line just drawn, so the coin
						// icon placed from it has to follow that draw call.
						x -= SSFont.LastWidth * 0.5f + CUI.TexShipCost.Width;
						y -= CUI.BtnMargin * 0.6f;
						SSSprite.drawT(CUI.TexCoins, x, y, 1, 1, 1, 1);
					}
				}
				else if (PromptButton == BTN_UPGRADE_ARMOR)
				{
					SSFont.setFont();
					x = SSRenderer.ScreenCenter.X;
					y = SSRenderer.ScreenCenter.Y - CUI.Font1.getSize(1.000f) * 2.0f;
					CUI.Font1.draw("REPAIR THE SHIP FOR", x, y, 1, 2, 1, 1, 0, 1);
					y += CUI.Font1.getSize(1.000f) * 1.4f;
					CUI.Font1.draw(ActionCost + "?", x, y, 1, 2, 1, 1, 0, 1);
					SSSprite.setSprites();
					x -= SSFont.LastWidth * 0.5f + CUI.TexShipCost.Width;
					y -= CUI.BtnMargin * 0.6f;
					SSSprite.drawT(CUI.TexCoins, x, y, 1, 1, 1, 1);
				}
				else if (PromptButton == BTN_UPGRADE_NUM_CANNONS)
				{
					SSFont.setFont();
					x = SSRenderer.ScreenCenter.X;
					y = SSRenderer.ScreenCenter.Y - CUI.Font1.getSize(1.000f) * 2.0f;
					CUI.Font1.draw("BUY TWO MORE CANNONS FOR", x, y, 1, 2, 1, 1, 0, 1);
					y += CUI.Font1.getSize(1.000f) * 1.4f;
					CUI.Font1.draw(ActionCost + "?", x, y, 1, 2, 1, 1, 0, 1);
					SSSprite.setSprites();
					x -= SSFont.LastWidth * 0.5f + CUI.TexShipCost.Width;
					y -= CUI.BtnMargin * 0.6f;
					SSSprite.drawT(CUI.TexCoins, x, y, 1, 1, 1, 1);
				}
				else if (PromptButton == BTN_UPGRADE_CANNON_POWER)
				{
					SSFont.setFont();
					x = SSRenderer.ScreenCenter.X;
					y = SSRenderer.ScreenCenter.Y - CUI.Font1.getSize(1.000f) * 2.0f;
					CUI.Font1.draw("UPGRADE CANNON POWER FOR", x, y, 1, 2, 1, 1, 0, 1);
					y += CUI.Font1.getSize(1.000f) * 1.4f;
					CUI.Font1.draw(ActionCost + "?", x, y, 1, 2, 1, 1, 0, 1);
					SSSprite.setSprites();
					x -= SSFont.LastWidth * 0.5f + CUI.TexShipCost.Width;
					y -= CUI.BtnMargin * 0.6f;
					SSSprite.drawT(CUI.TexCoins, x, y, 1, 1, 1, 1);
				}
				else if (PromptButton == BTN_UPGRADE_CANNON_AMMO)
				{
					SSFont.setFont();
					x = SSRenderer.ScreenCenter.X;
					y = SSRenderer.ScreenCenter.Y - CUI.Font1.getSize(1.000f) * 2.0f;
					CUI.Font1.draw("LOAD SHIP WITH AMMO FOR", x, y, 1, 2, 1, 1, 0, 1);
					y += CUI.Font1.getSize(1.000f) * 1.4f;
					CUI.Font1.draw(ActionCost + "?", x, y, 1, 2, 1, 1, 0, 1);
					SSSprite.setSprites();
					x -= SSFont.LastWidth * 0.5f + CUI.TexShipCost.Width;
					y -= CUI.BtnMargin * 0.6f;
					SSSprite.drawT(CUI.TexCoins, x, y, 1, 1, 1, 1);
				}
			}
			else if (BackPage == BUY_SHIP)
			{
				if (PromptButton == BTN_BUY)
				{
					SSFont.setFont();
					x = SSRenderer.ScreenCenter.X;
					y = SSRenderer.ScreenCenter.Y - CUI.Font1.getSize(1.000f) * 2.0f;
					CUI.Font1.draw("BUY " + CurSellingShip.ShipInfo.DisplayName + " FOR", x, y, 1, 2, 1, 1, 0, 1);
					y += CUI.Font1.getSize(1.000f) * 1.4f;
					CUI.Font1.draw(CurSellingShip.ShipInfo.Cost + "?", x, y, 1, 2, 1, 1, 0, 1);
					SSSprite.setSprites();
					x -= SSFont.LastWidth * 0.5f + CUI.TexShipCost.Width;
					y -= CUI.BtnMargin * 0.6f;
					SSSprite.drawT(CUI.TexCoins, x, y, 1, 1, 1, 1);
				}
			}
			else if (BackPage == GOODS)
			{
				if ((PromptButton == BTN_SELL2) && (CurGood != null) && (CurGoodInd >= 0))
				{
					SSFont.setFont();
					x = SSRenderer.ScreenCenter.X;
					y = SSRenderer.ScreenCenter.Y - CUI.Font1.getSize(1.000f) * 2.0f;
					CUI.Font1.draw("SELL " + CSaveGoods.GoodsNames[CurGood.Type] + " FOR", x, y, 1, 2, 1, 1, 0, 1);
					y += CUI.Font1.getSize(1.000f) * 1.4f;
					CUI.Font1.draw(CurGood.Cost + "?", x, y, 1, 2, 1, 1, 0, 1);
					SSSprite.setSprites();
					x -= SSFont.LastWidth * 0.5f + CUI.TexShipCost.Width;
					y -= CUI.BtnMargin * 0.6f;
					SSSprite.drawT(CUI.TexCoins, x, y, 1, 1, 1, 1);
				}
			}
			Buttons[BTN_PROMPT_YES].draw();
			Buttons[BTN_PROMPT_NO].draw();
		}
	}

	/**
	 * Draws the selected ship model for the ships or market page, also while a prompt covers them;
	 * market ships are shown with one cannon at power 1.
	 */
	public static void draw3D()
	{
		if ((CurPage == SHIPS) || (BackPage == SHIPS))
		{
			if ((CurPlayerShip != null) && (CurPlayerShipInd >= 0))
				CShipFrame.draw(CurPlayerShip, CurPlayerShip.NumCannons, CurPlayerShip.CannonPower);
		}
		else if ((CurPage == BUY_SHIP) || (BackPage == BUY_SHIP))
		{
			if ((CurSellingShip != null) && (CurSellingShipInd >= 0))
				CShipFrame.draw(CurSellingShip, 1, 1);
		}
	}
}
